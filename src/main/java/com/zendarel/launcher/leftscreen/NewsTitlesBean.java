package com.zendarel.launcher.leftscreen;

import java.io.Serializable;

/** A news channel: its tab name, its type sent to the news server, and its isup flag. */
public class NewsTitlesBean implements Serializable {
    private String isup;
    private String name;
    private String type;

    public void setIsup(String isup) {
        this.isup = isup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

package com.zendarel.launcher.leftscreen;

import java.util.List;

/** A news item of a channel's list: title, page url, thumbnails, and the page and channel it came from. */
public class NewsBean {
    private String topic;
    private String url;
    private int pagename;
    private String newkey;
    private List<String> miniimg;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPagename(int pagename) {
        this.pagename = pagename;
    }

    public String getNewkey() {
        return newkey;
    }

    public void setNewkey(String newkey) {
        this.newkey = newkey;
    }

    public List<String> getMiniimg() {
        return miniimg;
    }

    public void setMiniimg(List<String> miniimg) {
        this.miniimg = miniimg;
    }
}

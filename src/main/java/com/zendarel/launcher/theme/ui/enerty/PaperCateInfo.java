/*
 * Value holder built by getCateInfo, which copies the id, name and icon into a new instance; the
 * getters read them back and there are no setters.
 */
package com.zendarel.launcher.theme.ui.enerty;

/**
 * Plain holder for one wallpaper category: its id, name and icon.
 */
public class PaperCateInfo {
    private String id;
    private String name;
    private String icon;

    public static PaperCateInfo getCateInfo(String id, String name, String icon, String update_time) {
        PaperCateInfo info = new PaperCateInfo();
        info.id = id;
        info.name = name;
        info.icon = icon;
        return info;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}

/*
 * Value holder built by getCateInfo, which copies the id, name and icon into a fresh instance; it
 * has only getters, so those values are not changed afterwards.
 */
package com.zendarel.launcher.theme.ui.enerty;

/**
 * Plain holder for one theme category: its id, name and icon.
 */
public class ThemeCateInfo {
    private String id;
    private String name;
    private String icon;

    public static ThemeCateInfo getCateInfo(String id, String name, String icon, String update_time) {
        ThemeCateInfo info = new ThemeCateInfo();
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

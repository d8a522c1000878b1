/*
 * Holds one theme's public fields, set directly by callers; getType returns 0, telling it apart
 * from ad entries, which return 1.
 */
package com.zendarel.launcher.theme.bean;

import java.util.ArrayList;

public class ThemeInfo extends ThemeInfoBase {
    public String id;
    public String logo;
    public String gpUrl;
    public String pkgName;
    public String author;
    public String downloadNum;
    public ArrayList<String> thumbnails;
    public String size;
    public String summary;
    public String zipUrl;

    public ThemeInfo() {
    }

    @Override
    public int getType() {
        return 0;
    }
}

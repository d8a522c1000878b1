/*
 * One wallpaper entry parsed from the online list: thumbnail, full image, text and id.
 */
package com.zendarel.launcher.theme;

import java.io.Serializable;

public class WallpaperInfo implements Serializable {

    public String img;
    public String hdImg;
    public String title;
    public int id;
    public String description;

}

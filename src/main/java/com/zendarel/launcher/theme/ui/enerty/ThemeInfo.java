/*
 * Three getInfo overloads build instances: the five-argument one stores the id as the download
 * label along with the name, thumb and download count. The six- and seven-argument overloads call
 * it and then add either the icon or the size and update time. The factories never set the status
 * code, which stays 0 until setThemestatus is called.
 */
package com.zendarel.launcher.theme.ui.enerty;

import com.zendarel.download.DownloadInfo;

/**
 * One online theme (and the app update, which downloads the same way): the list fields and the
 * theme status code the screens switch on. The label is the theme's id.
 */
public class ThemeInfo extends DownloadInfo {
    private String name;
    private String thumb;
    private String down_num;
    private String icon;
    private String size;
    private String update_time;
    /**
     * 0 until set; what each value means is up to the screens that set and read it.
     */
    private int themestatus;

    public static ThemeInfo getInfo(String id, String cate_id, String name, String thumb, String down_num) {
        ThemeInfo info = new ThemeInfo();
        // There is no id field; the id is kept as the DownloadInfo label.
        info.setLabel(id);
        info.name = name;
        info.thumb = thumb;
        info.down_num = down_num;
        return info;
    }

    public static ThemeInfo getInfo(String id, String cate_id, String name, String thumb, String down_num, String icon) {
        ThemeInfo info = getInfo(id, cate_id, name, thumb, down_num);
        // Fields that the chosen overload does not set stay null: a theme built with an icon has
        // no size or update time, and one built with a size has no icon.
        info.icon = icon;
        return info;
    }

    public static ThemeInfo getInfo(String id, String cate_id, String name, String thumb, String down_num,
                                    String size, String update_time) {
        ThemeInfo info = getInfo(id, cate_id, name, thumb, down_num);
        info.size = size;
        info.update_time = update_time;
        return info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDown_num() {
        return down_num;
    }

    public String getIcon() {
        return icon;
    }

    public String getSize() {
        return size;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getThemestatus() {
        return themestatus;
    }

    public void setThemestatus(int themestatus) {
        this.themestatus = themestatus;
    }
}

/*
 * Static helpers for the theme screens. They test for emptiness, with the text "null" also treated
 * as empty, and append fragments to a list. Most of them launch the local and online theme and
 * wallpaper detail and category activities, passing their data as Intent extras. isRoot reports
 * whether an su binary exists in either of two system paths.
 */
package com.zendarel.launcher.theme.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zendarel.launcher.theme.ThemeLocalDetailActivity;
import com.zendarel.launcher.theme.ThemeModel;
import com.zendarel.launcher.theme.WallpaperLocalDetailActivity;
import com.zendarel.launcher.theme.ui.activity.ThemeCateDetailActivity;
import com.zendarel.launcher.theme.ui.activity.ThemeOnlineDetailActivity;
import com.zendarel.launcher.theme.ui.activity.WallPaperOnlineDetailActivity;
import com.zendarel.launcher.theme.ui.activity.WallpaperCateDetailActivity;

import java.io.File;
import java.util.List;

public class OtherUtils {

    /**
     * Empty means null, or a string form of "null" or "". For example, 0 gives "0" and is not
     * empty, while a "null" string read from a server is. A toString that throws also counts as
     * empty.
     */
    public static boolean isEmpty(Object obj) {
        try {
            if (obj == null) {
                return true;
            }
            if (String.valueOf(obj).equals("null") || String.valueOf(obj).equals("")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Appends in argument order, with no check for duplicates or null entries.
     */
    public static void addTolist(List<Fragment> list, Fragment... fragments) {
        for (int i = 0; i < fragments.length; i++) {
            list.add(fragments[i]);
        }
    }

    /**
     * 跳转到已安装的主题详情
     *
     * @param context
     * @param model   主题数据源
     */
    public static void gotoThemeLocalDetail(Context context, ThemeModel model) {
        Intent intent = new Intent(context, ThemeLocalDetailActivity.class);
        // Only the model's name travels in the "themeModel" extra; a null model throws before the
        // activity starts.
        intent.putExtra("themeModel", model.getName());
        context.startActivity(intent);
    }

    /**
     * 跳转到主题在线详情
     *
     * @param context
     * @param theme_id 主题id
     */
    public static void gotoThemeOnlineDetail(Context context, String theme_id) {
        Intent intent = new Intent(context, ThemeOnlineDetailActivity.class);
        intent.putExtra("theme_id", theme_id);
        context.startActivity(intent);
    }

    /**
     * 跳转到壁纸本地详情
     *
     * @param fragment 接收删除结果
     * @param path     图片路径
     * @param position 当前下标
     */
    public static void gotoWallpaperLocalDetail(Fragment fragment, String path, int position, int requestCode) {
        // Starting from the fragment sends the result, tagged with requestCode, back to that
        // fragment; position goes along in the extras.
        Intent intent = new Intent(fragment.getActivity(), WallpaperLocalDetailActivity.class);
        intent.putExtra("wallpaperPath", path);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到壁纸在线详情
     *
     * @param context
     * @param url     图片在线下载链接地址
     * @param id      图片id
     */
    public static void gotoWallpaperOnlineDetail(Context context, String url, String id) {
        Intent intent = new Intent(context, WallPaperOnlineDetailActivity.class);
        intent.putExtra("wallpaperPath", url);
        // The file name comes from the id: "42" gives "42.png", and a null id gives "null.png".
        intent.putExtra("wallpaperName", id + ".png");
        intent.putExtra("wallpaperId", id);
        context.startActivity(intent);
    }

    /**
     * 跳转到在线主题分类详情
     *
     * @param context
     * @param cate_id
     * @param cate_name
     */
    public static void gotoThemeCateDetailActivity(Context context, String cate_id, String cate_name) {
        Intent intent = new Intent(context, ThemeCateDetailActivity.class);
        intent.putExtra("cate_id", cate_id);
        intent.putExtra("cate_name", cate_name);
        context.startActivity(intent);
    }

    /**
     * 跳转到在线壁纸分类详情
     *
     * @param context
     * @param cate_id
     * @param cate_name
     */
    public static void gotoWallpaperCateDetailActivity(Context context, String cate_id, String cate_name) {
        Intent intent = new Intent(context, WallpaperCateDetailActivity.class);
        // Theme and wallpaper category screens receive the same cate_id and cate_name keys.
        intent.putExtra("cate_id", cate_id);
        intent.putExtra("cate_name", cate_name);
        context.startActivity(intent);
    }

    /**
     * 判断系统是否已经root
     *
     * @return
     */
    public static boolean isRoot() {
        boolean rooted = false;

        try {
            // Rooted if su exists in either /system/bin or /system/xbin; an exception while
            // checking leaves the result false.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                rooted = false;
            } else {
                rooted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rooted;
    }


}

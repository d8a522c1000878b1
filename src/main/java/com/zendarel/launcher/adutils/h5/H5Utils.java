/*
 * Helpers for the H5 app-store screen: a file existence check used to detect a downloaded apk, and
 * a lookup from folder title to the catalog id placed in the store URL. The folder-title constants
 * are the only titles the lookup recognizes.
 */
package com.zendarel.launcher.adutils.h5;

import com.zendarel.launcher.theme.ui.utils.OtherUtils;

import java.io.File;

public class H5Utils {
    public final static String FOLDER_TYPE_TOOLS="工具";
    public final static String FOLDER_TYPE_OFFICE="办公";
    public final static String FOLDER_TYPE_TRAVEL="旅游出行";
    public final static String FOLDER_TYPE_CHILDREN="儿童";
    public final static String FOLDER_TYPE_SHOPPING="购物";
    public final static String FOLDER_TYPE_HEALTHY="健康";
    public final static String FOLDER_TYPE_EDUCATION="教育";
    public final static String FOLDER_TYPE_LIFE="生活理财";
    public final static String FOLDER_TYPE_PHOTOGRAPHY="摄影美化";
    public final static String FOLDER_TYPE_COMMUNICATION="社交通讯";
    public final static String FOLDER_TYPE_ENTERTAINMENT="娱乐影音";
    public final static String FOLDER_TYPE_NEWS="新闻阅读";
    public final static String FOLDER_TYPE_GAME="游戏";
    public final static String FOLDER_TYPE_OTHERS="其他";

    /**
     * Returns false for an empty path as well as for a path with no file, so callers need no
     * separate empty check.
     */
    public static boolean isFileExists(String path) {
        boolean isExist = false;
        if (!OtherUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                isExist = true;
            } else {
                isExist = false;
            }
        }
        return isExist;
    }

    /**
     * Returns the id as a string, ready to append to the URL; the ids are not consecutive. Any
     * title not listed gives "20", the same as FOLDER_TYPE_OTHERS. The title must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    public static String getFolderIndex(String title){
        String index;
        switch (title){
            case H5Utils.FOLDER_TYPE_TOOLS:
                index="1";
                break;
            case H5Utils.FOLDER_TYPE_OFFICE:
                index="2";
                break;
            case H5Utils.FOLDER_TYPE_TRAVEL:
                index="3";
                break;
            case H5Utils.FOLDER_TYPE_CHILDREN:
                index="4";
                break;
            case H5Utils.FOLDER_TYPE_SHOPPING:
                index="6";
                break;
            case H5Utils.FOLDER_TYPE_HEALTHY:
                index="7";
                break;
            case H5Utils.FOLDER_TYPE_EDUCATION:
                index="8";
                break;
            case H5Utils.FOLDER_TYPE_LIFE:
                index="9";
                break;
            case H5Utils.FOLDER_TYPE_PHOTOGRAPHY:
                index="11";
                break;
            case H5Utils.FOLDER_TYPE_COMMUNICATION:
                index="12";
                break;
            case H5Utils.FOLDER_TYPE_ENTERTAINMENT:
                index="15";
                break;
            case H5Utils.FOLDER_TYPE_NEWS:
                index="18";
                break;
            case H5Utils.FOLDER_TYPE_GAME:
                index="19";
                break;
            case H5Utils.FOLDER_TYPE_OTHERS:
                index="20";
                break;
            default:
                index="20";
                break;
        }
        return index;
    }
}

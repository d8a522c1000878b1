/*
 * Constants shared across the launcher: folder paths on external storage under one root, and the
 * favorites table's column names, container ids and item types, which LauncherProvider's schema
 * and LauncherModel's cursor reads must both use.
 */
package com.zendarel.launcher;

import android.os.Environment;

/**
 * Names shared by the launcher's database and the folders it writes files to.
 */
public class LauncherSettings {

    /** Folders on external storage; every path ends with "/". */
    public static final class Path {
        /**
         * Resolved once, when Path is first used; file names are joined by plain concatenation,
         * e.g. AD_PATH + name.
         */
        public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/zendarel/";
        public static final String UPDATE_PATH = ROOT + "update/";
        public static final String TGAPP_PATH = ROOT + "tgapp/";
        public static final String THEME_PREVIEW_PATH = ROOT + "theme_preview/";
        public static final String WALLPAPERS_PATH = ROOT + "wallpapers/";
        public static final String ZIP_THEMES_PATH = ROOT + "themes/";
        public static final String AD_PATH = ROOT + "ad/";
    }

    /** The favorites table: every item on the pages, the hotseat and in folders. */
    public static final class Favorites {
        /**
         * A column name changed here changes the schema too, and getColumnIndexOrThrow then fails
         * on databases created with the old name.
         */
        public static final String TABLE_NAME = "favorites";
        public static final String _ID = "_id";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
        public static final String TITLE = "title";
        public static final String ADD_TITLE = "addTitle";
        public static final String INTENT = "intent";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String CUSTOM_WIDGET = "customWidget";
        public static final String FOLDER_TYPE = "folderType";

        /**
         * Negative so they never clash with folder row ids, which LauncherModel tells apart by
         * container being 0 or more.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;

        /**
         * LauncherModel loads any type other than 2, 4 and 5 as a shortcut.
         */
        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_SHORTCUT = 1;
        public static final int ITEM_TYPE_FOLDER = 2;
        public static final int ITEM_TYPE_APPWIDGET = 4;
        public static final int ITEM_TYPE_CUSTOM_APPWIDGET = 5;
    }
}

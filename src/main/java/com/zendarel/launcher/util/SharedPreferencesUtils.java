/*
 * Gives static access to one private preferences file through the application singleton. Each call
 * looks up the preferences anew, so JiMeiApplication.getInstance must already return the running
 * application.
 */
package com.zendarel.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendarel.launcher.JiMeiApplication;

/**
 * The app-wide settings store; a missing key reads as "" (or 0).
 */
public class SharedPreferencesUtils {
    /**
     * Renaming this file name leaves every value saved so far unread.
     */
    private static final String FILE_NAME = "zendarel_settings";

    private static SharedPreferences prefs() {
        return JiMeiApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringDate(String key) {
        return getStringDate(key, "");
    }

    public static String getStringDate(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setStringDate(String key, String value) {
        // commit writes to disk before returning, whereas the int and long setters use apply,
        // which returns at once and writes in the background.
        prefs().edit().putString(key, value).commit();
    }

    public static int getIntDate(String key) {
        return prefs().getInt(key, 0);
    }

    public static void setIntDate(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLongDate(String key) {
        return prefs().getLong(key, 0);
    }

    public static void setLongDate(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}

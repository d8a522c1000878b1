package com.zendarel.launcher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendarel.launcher.LauncherAppState;

/**
 * Receives theme broadcasts.
 *  broadcast extra value:
 *      "type" : (int) 0 means to apply the theme, 1 means to go to theme detail page
 *      "show_progress" : (boolean) show progress for theme applying, but not for detail page
 *      "theme_package_name": (String) theme package name
 */
public class ThemeReceiver extends BroadcastReceiver {
    private static final String TAG = "ThemeReceiver";

    private static String mThemePackageName;
    private static int mThemeAction = 0;
    private static boolean mShowProgress;

    private static final int THEME_ACTION_APPLY = 0;
    private static final int THEME_ACTION_DETAIL = 1;

    private static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";
    private static final String KEY_THEME_ACTION = "type";
    private static final String KEY_THEME_SHOW_PROGRESS = "show_progress";

    @Override
    public void onReceive(Context context, Intent intent) {
        mThemePackageName = intent.getStringExtra(KEY_THEME_PACKAGE_NAME);
        Log.d(TAG, "onReceive theme package name:" + mThemePackageName);
        mThemeAction = intent.getIntExtra(KEY_THEME_ACTION, THEME_ACTION_APPLY);
        mShowProgress = intent.getBooleanExtra(KEY_THEME_SHOW_PROGRESS, true);

        switch (mThemeAction) {
            case THEME_ACTION_APPLY:
                Log.d(TAG, "apply theme:" + mThemePackageName);

                LauncherAppState.getInstance().getThemeManager().applyTheme(mThemePackageName);
                break;
            case THEME_ACTION_DETAIL:
                Log.d(TAG, "go to theme detail:" + mThemePackageName);
                break;
            default:
                break;
        }
    }

}

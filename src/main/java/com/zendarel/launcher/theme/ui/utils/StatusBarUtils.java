/*
 * Sets the activity window's status bar to a colour taken from the app's resources.
 */
package com.zendarel.launcher.theme.ui.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Colours the status bar.
 */
public class StatusBarUtils {

    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a colour resource id, not a colour value; the flag above is needed for this
        // colour to be drawn.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}

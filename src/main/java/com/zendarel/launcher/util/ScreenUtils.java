package com.zendarel.launcher.util;

import android.content.res.Resources;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

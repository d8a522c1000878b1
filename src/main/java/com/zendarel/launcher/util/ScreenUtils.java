/*
 * Reads the screen width in pixels from the system Resources, so no Context is needed.
 */
package com.zendarel.launcher.util;

import android.content.res.Resources;

/**
 * The device screen's size.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

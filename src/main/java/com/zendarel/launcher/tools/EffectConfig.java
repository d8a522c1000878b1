/*
 * Fixed device settings: layout scale 1.0, never a tablet, always portrait.
 */
package com.zendarel.launcher.tools;

import android.content.Context;

public class EffectConfig {
    public static float sLayoutScale = 1.0f;

    public static boolean isTablet(Context context) {
        return false;
    }

    public static boolean isPortait() {
        return true;
    }
}

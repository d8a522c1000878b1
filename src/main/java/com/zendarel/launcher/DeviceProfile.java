/*
 * Computes the grid and icon sizes once, at construction. The grid has 5 columns only when the
 * saved "layout" string is exactly "5", otherwise 4, and always 5 rows. A 5-column grid gets 44dp
 * icons and a 4-column grid 52dp, so a changed setting needs a new profile.
 */
package com.zendarel.launcher;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zendarel.launcher.util.SharedPreferencesUtils;

/**
 * Sizes of the home screen: the grid (4 or 5 columns by the "layout" setting) and the icons.
 */
public class DeviceProfile {
    public final int numColumns;
    public final int numRows;
    public final int iconSizePx;
    public final int iconDrawablePaddingPx;
    public final int iconTextSizePx;
    public final int hotseatHeightPx;

    public DeviceProfile(Context context) {
        numColumns = "5".equals(SharedPreferencesUtils.getStringDate("layout")) ? 5 : 4;
        numRows = 5;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        iconSizePx = Utilities.pxFromDp(numColumns == 5 ? 44 : 52, dm);
        iconDrawablePaddingPx = Utilities.pxFromDp(4, dm);
        iconTextSizePx = Utilities.pxFromDp(12, dm);
        hotseatHeightPx = Utilities.pxFromDp(88, dm);
    }
}

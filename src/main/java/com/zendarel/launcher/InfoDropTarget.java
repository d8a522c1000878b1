/*
 * Opens the system's app-details settings page for an item's package; info must be an ItemInfo,
 * and the result of the launch is returned.
 */
package com.zendarel.launcher;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system's details page of an item's app.
 */
public class InfoDropTarget {

    public static boolean startDetailsActivityForInfo(Object info, Launcher launcher) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ((ItemInfo) info).packageName, null));
        return Utilities.startActivitySafely(launcher, intent);
    }
}

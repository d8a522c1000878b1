/*
 * Decides whether an item's app may be uninstalled and opens the system uninstall screen for its
 * package.
 */
package com.zendarel.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Uninstalling an item's app.
 */
public class UninstallDropTarget {

    /** An app the user installed (not a system app, not the launcher). */
    public static boolean supportsDrop(Context context, Object info) {
        // info must be an ItemInfo or the cast throws; items without a package, and the launcher
        // itself, are refused.
        String packageName = ((ItemInfo) info).packageName;
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Apps with FLAG_SYSTEM are refused, which includes updated system apps.
            return (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is no longer installed cannot be uninstalled.
            return false;
        }
    }

    public static boolean startUninstallActivity(Launcher launcher, ItemInfo info) {
        // ACTION_DELETE with a "package:<name>" Uri; false when no activity handles it.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", info.packageName, null));
        return Utilities.startActivitySafely(launcher, intent);
    }
}

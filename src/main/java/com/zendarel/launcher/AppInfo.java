/*
 * Built from a resolved launcher activity, it stores the activity's component, a launch intent for
 * it, and the title and icon from IconCache. makeShortcut() copies these into a ShortcutInfo for
 * the home screen.
 */
package com.zendarel.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * A launchable app, as the all-apps list and the search know it.
 */
public class AppInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;
    public ComponentName componentName;

    public AppInfo(ResolveInfo info, IconCache iconCache) {
        componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        packageName = componentName.getPackageName();
        intent = makeLaunchIntent(componentName);
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
        title = iconCache.getTitle(info);
        iconBitmap = iconCache.getIcon(info);
    }

    public static Intent makeLaunchIntent(ComponentName cn) {
        // NEW_TASK with RESET_TASK_IF_NEEDED starts the app in its own task, or brings an existing
        // one forward, as a tap on a launcher icon does.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ShortcutInfo makeShortcut() {
        ShortcutInfo shortcut = new ShortcutInfo();
        // The intent is copied, so changes to the shortcut's intent leave this app's intent
        // intact; the bitmap is the same object.
        shortcut.intent = new Intent(intent);
        shortcut.title = title;
        shortcut.packageName = packageName;
        shortcut.iconBitmap = iconBitmap;
        return shortcut;
    }
}

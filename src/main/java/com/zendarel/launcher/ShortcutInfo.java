package com.zendarel.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zendarel.launcher.allapps.CreateShortcutActivity;

/**
 * An app icon placed on a page, in the hotseat or in a folder.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;

    public ShortcutInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /** The themed icon of a launcher shortcut (extra abclauncher_shortcut), or null for others. */
    public static Bitmap customIcon(Intent intent, Context context) {
        Drawable icon = CreateShortcutActivity.getDrawableForPackage(intent.getStringExtra("abclauncher_shortcut"));
        return icon == null ? null : Utilities.createIconBitmap(icon, context);
    }
}

package com.zendarel.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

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
}

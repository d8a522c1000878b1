package com.zendarel.launcher;

import android.content.ContentValues;
import android.content.Intent;

/**
 * An item of the home screen: an app, a folder or a widget, on a page, in the hotseat or in a folder.
 */
public class ItemInfo {
    public static final int NO_ID = -1;

    public long id = NO_ID;
    /** -100 = a page of the workspace, -101 = the hotseat, an id >= 0 = that folder. */
    public long container = NO_ID;
    public long screenId = -1;
    /** -1 means "place automatically". */
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int itemType;
    public CharSequence title;
    /** The title the user gave by renaming; it wins over {@link #title}. */
    public CharSequence addTitle;
    public String packageName;

    public Intent getIntent() {
        return null;
    }

    /** The title shown: the user's own name when there is one. */
    public CharSequence getShownTitle() {
        return addTitle != null && addTitle.length() > 0 ? addTitle : title;
    }

    void onAddToDatabase(ContentValues values) {
        values.put(LauncherSettings.Favorites.CONTAINER, container);
        values.put(LauncherSettings.Favorites.SCREEN, screenId);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.SPANX, spanX);
        values.put(LauncherSettings.Favorites.SPANY, spanY);
        values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
        values.put(LauncherSettings.Favorites.TITLE, title == null ? null : title.toString());
        values.put(LauncherSettings.Favorites.ADD_TITLE, addTitle == null ? null : addTitle.toString());
        Intent intent = getIntent();
        values.put(LauncherSettings.Favorites.INTENT, intent == null ? null : intent.toUri(0));
    }
}

package com.zendarel.launcher;

import android.content.ContentValues;

/**
 * A widget on a page: a system widget (itemType 4) or one of the launcher's own (itemType 5, by label).
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId = -1;
    /** The label of the built-in widget, for itemType 5. */
    public String customWidget;

    public LauncherAppWidgetInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_APPWIDGET;
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
        values.put(LauncherSettings.Favorites.CUSTOM_WIDGET, customWidget);
    }
}

package com.zendarel.launcher;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * A folder and the items in it.
 */
public class FolderInfo extends ItemInfo {
    /** The server's category of the folder, 10..24 (see LauncherModel.FOLDER_CATEGORIES). */
    public int folderType;
    private final ArrayList<ItemInfo> contents = new ArrayList<ItemInfo>();

    public FolderInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
    }

    public ArrayList<ItemInfo> getContents() {
        return contents;
    }

    public void add(ItemInfo item) {
        contents.add(item);
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherSettings.Favorites.FOLDER_TYPE, folderType);
    }
}

package com.zendarel.launcher;

import android.view.View;

import com.zendarel.launcher.LauncherSettings.Favorites;

/**
 * Removing an item from the home screen.
 */
public class DeleteDropTarget {

    /** Shortcuts are only removed; apps, folders and widgets have their own actions. */
    public static boolean supportsDrop(Object info) {
        return info instanceof ItemInfo && ((ItemInfo) info).itemType == Favorites.ITEM_TYPE_SHORTCUT;
    }

    /** Deletes the item from the database and the model, and from its folder if it is in one. */
    public static boolean removeWorkspaceOrFolderItem(Launcher launcher, ItemInfo info, View view) {
        LauncherModel.deleteItemFromDatabase(launcher, info);
        for (FolderIcon icon : launcher.folderIcons) {
            if (icon.getFolderInfo().id == info.container) {
                icon.removeItem(info);
            }
        }
        return true;
    }
}

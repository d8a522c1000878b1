package com.zendarel.launcher;

import android.view.ViewGroup;

import com.zendarel.launcher.adutils.AdInfo;

import java.util.ArrayList;

/**
 * Releasing a folder: its apps go onto the pages and the folder goes away.
 */
public class FolderReleaseDropTarget {

    public static void releaseFolder(ItemInfo info, Launcher launcher) {
        FolderInfo folder = (FolderInfo) info;
        for (FolderIcon icon : new ArrayList<FolderIcon>(launcher.folderIcons)) {
            if (icon.getFolderInfo() == folder) {
                launcher.folderIcons.remove(icon);
                ((ViewGroup) icon.getParent()).removeView(icon);
            }
        }
        LauncherModel.deleteItemFromDatabase(launcher, folder);
        for (ItemInfo item : folder.getContents()) {
            // A pushed ad is no favorites row: Launcher.bindAds places ads afresh at each bind.
            if (!(item instanceof AdInfo)) {
                launcher.addItemToWorkspace(item);
            }
        }
    }
}

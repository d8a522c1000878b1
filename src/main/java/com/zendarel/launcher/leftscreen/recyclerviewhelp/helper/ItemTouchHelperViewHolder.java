/*
 * Hooks a view holder implements for being selected and then released.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.helper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}

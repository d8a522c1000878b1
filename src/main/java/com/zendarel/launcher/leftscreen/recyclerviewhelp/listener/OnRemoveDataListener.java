/*
 * Callback asking that the data item at a position be removed.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.listener;

public interface OnRemoveDataListener {
    void onRemove(int position);
}

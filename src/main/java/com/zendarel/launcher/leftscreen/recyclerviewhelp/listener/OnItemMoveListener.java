/*
 * Callback told when an item moves from one position to another.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.listener;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}

/*
 * Long-click callback for a list item, given its view and position.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.listener;

import android.view.View;

public interface OnRecyclerViewItemLongClickListener {
    public boolean onItemLongClick(View view, int position);
}

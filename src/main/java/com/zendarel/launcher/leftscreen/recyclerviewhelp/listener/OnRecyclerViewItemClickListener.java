/*
 * Callback for a click on a list item, given its view and position.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    public void onItemClick(View view, int position);
}

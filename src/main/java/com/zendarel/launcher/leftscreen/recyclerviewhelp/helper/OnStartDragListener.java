/*
 * Callback that receives the view holder whose drag should begin.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {


    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}

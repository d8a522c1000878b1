package com.zendarel.launcher.leftscreen.recyclerviewhelp.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;

public class RecyclerViewHelper {

    /** A grid of spanCount columns showing the adapter. */
    public static void initRecyclerViewG(Context context, RecyclerView view, BaseQuickAdapter adapter, int spanCount) {
        view.setLayoutManager(new GridLayoutManager(context, spanCount));
        view.setAdapter(adapter);
    }

    /** Lets the rows be dragged and swiped, but not the first fixCount. */
    public static void startDragAndSwipe(RecyclerView view, BaseQuickAdapter adapter, int fixCount) {
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter, fixCount)).attachToRecyclerView(view);
    }
}

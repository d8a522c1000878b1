/*
 * Caches child views by id and swaps its background during a drag. BaseQuickAdapter sets
 * mDragDrawable when it creates the holder, and SimpleItemTouchHelperCallback calls onItemSelected
 * when a gesture starts and onItemClear when it ends.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.zendarel.launcher.leftscreen.recyclerviewhelp.helper.ItemTouchHelperViewHolder;

/**
 * A row of a {@link BaseQuickAdapter}: finds its views once and shows the drag background while
 * it is dragged.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    /**
     * Package-private so BaseQuickAdapter can set it; when it is null the background stays
     * unchanged during a drag.
     */
    Drawable mDragDrawable;
    private Drawable mBackground;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        // Each id is searched in the view tree only on first use; a missing id stores null and is
        // searched again on the next call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    @Override
    public void onItemSelected() {
        if (mDragDrawable != null) {
            // The row's own background is saved so that onItemClear can put it back.
            mBackground = itemView.getBackground();
            itemView.setBackground(mDragDrawable);
        }
    }

    @Override
    public void onItemClear() {
        if (mDragDrawable != null) {
            itemView.setBackground(mBackground);
        }
    }
}

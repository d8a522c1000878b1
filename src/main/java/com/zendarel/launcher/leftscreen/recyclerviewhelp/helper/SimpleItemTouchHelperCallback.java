/*
 * ItemTouchHelper asks getMovementFlags whether a touched row may move, calls onMove as a dragged
 * row passes another and onSwiped when a row is swiped away, and each of these goes to the
 * adapter. onSelectedChanged and clearView bracket each gesture so the row holder can show and
 * remove its drag look. The column count is static, so setMax affects every instance.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags and swipes the rows of an {@link ItemTouchHelperAdapter}: a long press starts a drag, a
 * sideways swipe removes. The first fixed rows neither move nor are moved over.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /** Columns per row: more than one lets a drag go sideways too. */
    private static int sMax = 1;

    private final ItemTouchHelperAdapter mAdapter;
    private final int mFixCount;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, int fixCount) {
        mAdapter = adapter;
        mFixCount = fixCount;
    }

    public static void setMax(int columns) {
        sMax = columns;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With fixCount 2, rows 0 and 1 get no flags and so can be neither dragged nor swiped.
        if (viewHolder.getAdapterPosition() < mFixCount) {
            return 0;
        }
        // In a grid (sMax above 1) rows drag in all four directions and cannot be swiped; in a
        // single column they drag up and down and swipe to either side.
        int dragFlags = sMax > 1 ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = sMax > 1 ? 0 : ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A dragged row cannot land on a fixed position: with fixCount 2, passing over row 1
        // returns false and nothing moves; otherwise the adapter moves the data and its answer is
        // returned.
        return target.getAdapterPosition() >= mFixCount
                && mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter decides what a dismissal at this position means.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // At the end of a gesture the state is IDLE with no holder, so only the start of a drag or
        // swipe applies the look; clearView removes it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}

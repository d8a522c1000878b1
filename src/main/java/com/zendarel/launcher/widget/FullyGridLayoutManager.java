package com.zendarel.launcher.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A GridLayoutManager that takes the full height of its rows, so the grid can sit inside a
 * scrolling view. (GridLayoutManager's auto-measure lays out every row when the height is not
 * bounded; this keeps it on and turns off the grid's own scrolling.)
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}

/*
 * Places children on an mCountX by mCountY grid. Each child's LayoutParams holds its cell and
 * span; onMeasure gives the child exactly span times cell size, and onLayout puts it at padding
 * plus cell index times cell size. Occupancy is found by scanning the children, both to find a
 * free area and to accept a drop, which writes the new cell to the child's ItemInfo tag and to the
 * database. Once appnameGone() is called, labels of present and later-added icons are cleared.
 */
package com.zendarel.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the home screen (or the hotseat): a grid of cells holding icons, folders and widgets.
 */
public class CellLayout extends ViewGroup {
    private int mCountX = 4;
    private int mCountY = 5;
    /**
     * Once set, this stays on, and addViewToCell() keeps applying it.
     */
    private boolean mNameGone;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /** Hides the labels of the icons in this layout. */
    public void appnameGone() {
        mNameGone = true;
        for (int i = 0; i < getChildCount(); i++) {
            hideName(getChildAt(i));
        }
    }

    private void hideName(View child) {
        if (mNameGone && child instanceof BubbleTextView) {
            ((BubbleTextView) child).setText(null);
        }
    }

    public void addViewToCell(View child, int cellX, int cellY, int spanX, int spanY) {
        addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
        // This runs after addView, so icons added later also lose their label when names are
        // hidden.
        hideName(child);
    }

    /** The view occupying that cell, or null. */
    public View getChildAt(int cellX, int cellY) {
        // A cell counts as taken if it lies inside any child's span, so a 2 by 2 widget at (1,1)
        // also answers for (2,2).
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (cellX >= lp.cellX && cellX < lp.cellX + lp.cellHSpan
                    && cellY >= lp.cellY && cellY < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    /** Finds the first free area of that span, row by row; fills cell and returns true if there is one. */
    public boolean findCellForSpan(int[] cell, int spanX, int spanY) {
        // With y in the outer loop, the search runs row by row. Example: an empty 4 by 5 grid and
        // a 2 by 2 span give (0,0); with only (0,0) taken, a 1 by 1 span gives (1,0).
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isAreaFree(x, y, spanX, spanY, null)) {
                    cell[0] = x;
                    cell[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAreaFree(int cellX, int cellY, int spanX, int spanY, View ignore) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                View child = getChildAt(x, y);
                // ignore keeps a dragged child from blocking its own old cells.
                if (child != null && child != ignore) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Moves a dropped child to the cell at (x, y) if its span fits there on free cells, and saves the place. */
    void moveToCellAt(View child, int x, int y) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Example: measured width 400, no padding and 4 columns give a cell width of 100, so x 250
        // falls in cell 2.
        int cellX = (x - getPaddingLeft()) / cellWidth();
        int cellY = (y - getPaddingTop()) / cellHeight();
        // x and y are checked on their own because integer division truncates toward zero, so x
        // -50 would also give cell 0. The span must stay inside the grid with its cells free of
        // other children; otherwise the drop is ignored and the child stays where it was.
        if (x < 0 || y < 0 || cellX + lp.cellHSpan > mCountX || cellY + lp.cellVSpan > mCountY
                || !isAreaFree(cellX, cellY, lp.cellHSpan, lp.cellVSpan, child)) {
            return;
        }
        ItemInfo info = (ItemInfo) child.getTag();
        // The view and its ItemInfo tag get the same cell, and the database is updated before
        // relayout.
        lp.cellX = info.cellX = cellX;
        lp.cellY = info.cellY = cellY;
        LauncherModel.updateItemInDatabase(getContext(), info);
        requestLayout();
    }

    private int cellWidth() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / mCountX;
    }

    private int cellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / mCountY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes are taken from the specs whatever their mode, and the cell sizes are computed
        // from them.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int cellW = cellWidth();
        int cellH = cellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cellW * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = cellWidth();
        int cellH = cellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * cellW;
            int top = getPaddingTop() + lp.cellY * cellH;
            // The child's measured size from onMeasure is used, so margins in the LayoutParams
            // have no effect here.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params are replaced by a 1 by 1 cell at (0,0) rather than converted.
        return new LayoutParams(0, 0, 1, 1);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /** -1 = not placed yet. */
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = spanX;
            this.cellVSpan = spanY;
        }
    }
}

/*
 * Places header views above the items of a grid. It wraps the caller's adapter in HeaderAdapter,
 * which reserves one whole row of cells for each header and shifts every item position past them.
 * The first cell of a header row holds the header inside a FullWidthLayout stretched across the
 * grid. The other cells of that row get invisible fillers.
 */
package com.zendarel.launcher.theme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose header views each take a full row above the items. The header rows fill the
 * first getNumColumns() positions per header; the items follow.
 */
public class HeaderGridView extends GridView {
    /**
     * This list is shared by position with HeaderAdapter: header i fills cells i*columns through
     * i*columns+columns-1.
     */
    private final ArrayList<View> mHeaders = new ArrayList<View>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before setAdapter. */
    public void addHeaderView(View v) {
        mHeaders.add(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapper is chosen when this is called, so headers added later are not shown until
        // setAdapter is called again.
        super.setAdapter(mHeaders.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    /** Laid out across the whole grid width, though it sits in the first cell of its row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The cell's own width is ignored; the header is measured at the grid's measured width
            // less this layout's padding, so it spills across the rest of its row.
            int width = HeaderGridView.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private int headerCells() {
            // For example, 2 headers in a 3-column grid reserve 6 cells, so grid position 7 maps
            // to the wrapped adapter's item 1.
            return mHeaders.size() * getNumColumns();
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item and report id -1, so click handlers that read the item see
            // null there.
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False tells the grid to ask isEnabled per position, which keeps header cells from
            // being clicked or selected.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells();
        }

        @Override
        public int getViewTypeCount() {
            // Two extra view types are added after the wrapped adapter's own types, so recycled
            // header or filler views are never handed to the wrapped adapter's getView.
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // With a wrapped adapter of 2 types, the header's own cell is type 2 and its
                // fillers are type 3.
                return position % getNumColumns() == 0 ? mAdapter.getViewTypeCount() : mAdapter.getViewTypeCount() + 1;
            }
            return mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mAdapter.getView(position - headerCells(), convertView, parent);
            }
            // Integer division picks the header for this row; for example, position 4 in 3 columns
            // is header 1.
            View header = mHeaders.get(position / getNumColumns());
            if (position % getNumColumns() == 0) {
                FullWidthLayout row = new FullWidthLayout(getContext());
                // A view can have only one parent, and the header may still sit in a row made for
                // an earlier layout pass, so it is detached before being added again.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                row.addView(header);
                return row;
            }
            View filler = new View(getContext());
            filler.setVisibility(INVISIBLE);
            // The filler copies the header's current height so the row keeps that height; before
            // the header has been laid out, this height is 0.
            filler.setMinimumHeight(header.getHeight());
            return filler;
        }
    }
}

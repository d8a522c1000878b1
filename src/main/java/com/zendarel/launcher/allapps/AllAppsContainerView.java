/*
 * Builds a four-column grid inside a vertical ScrollView once in the constructor. setApps replaces
 * the grid's contents with one icon per app. A tap reads the ItemInfo from the tapped view's tag
 * and starts its intent.
 */
package com.zendarel.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

import com.zendarel.launcher.AppInfo;
import com.zendarel.launcher.BaseContainerView;
import com.zendarel.launcher.BubbleTextView;
import com.zendarel.launcher.ItemInfo;
import com.zendarel.launcher.Utilities;

import java.util.List;

/**
 * Every launchable app in a grid, by name; a tap starts the app.
 */
public class AllAppsContainerView extends BaseContainerView implements View.OnClickListener {
    private final GridLayout mGrid;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrid = new GridLayout(context);
        mGrid.setColumnCount(4);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mGrid);
        addView(scroll);
    }

    public void setApps(List<AppInfo> apps) {
        // Clearing first lets setApps be called again with a new list without duplicating icons.
        mGrid.removeAllViews();
        // Columns split the whole display width, not this view's width, so each cell is a quarter
        // of the screen, e.g. 270 px on a 1080 px display.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / mGrid.getColumnCount();
        for (AppInfo app : apps) {
            BubbleTextView icon = new BubbleTextView(getContext());
            icon.applyFromShortcutInfo(app.makeShortcut());
            icon.setOnClickListener(this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cellWidth;
            mGrid.addView(icon, lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Each icon's tag must be an ItemInfo; the cast and call depend on it.
        Utilities.startActivitySafely(getContext(), ((ItemInfo) v.getTag()).getIntent());
    }
}

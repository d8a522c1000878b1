/*
 * Builds a vertical panel in code: the folder's title, a scroll view around a FolderPagedView set
 * to the device's column count, and a store link at the bottom, then binds the items. bind()
 * clears and refills the grid with one launcher-made icon per item, so it can be called again
 * after the folder's contents change. makeLayoutParams() gives the centred, margined place the
 * panel takes in a FrameLayout parent.
 */
package com.zendarel.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendarel.launcher.adutils.h5.AdH5Activity;

/**
 * An open folder: its name above a grid of its apps, shown over the home screen.
 */
public class Folder extends LinearLayout {
    private final Launcher mLauncher;
    private final FolderInfo mInfo;
    private final TextView mFolderName;
    private final FolderPagedView mContent;

    public Folder(Launcher launcher, FolderInfo info) {
        super(launcher);
        mLauncher = launcher;
        mInfo = info;
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0303030);
        setClickable(true);
        int pad = Utilities.pxFromDp(16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        mFolderName = new TextView(launcher);
        mFolderName.setTextColor(Color.WHITE);
        mFolderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mFolderName.setGravity(Gravity.CENTER);
        addView(mFolderName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent = new FolderPagedView(launcher);
        mContent.setColumnCount(launcher.getDeviceProfile().numColumns);
        ScrollView scroll = new ScrollView(launcher);
        scroll.addView(mContent);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The store link is added before bind() so it sits below the scroll view; bind() only
        // touches the title and the grid.
        addStoreEntry();
        bind();
    }

    /** Shows the folder's name and one icon per item. */
    void bind() {
        mFolderName.setText(mInfo.getShownTitle());
        mContent.removeAllViews();
        // Three quarters of the screen width are split across the columns. Example: 1080 pixels
        // and 4 columns give 810 / 4 = 202 pixels per cell.
        int cellWidth = mLauncher.getResources().getDisplayMetrics().widthPixels * 3 / 4
                / mLauncher.getDeviceProfile().numColumns;
        for (ItemInfo item : mInfo.getContents()) {
            View icon = mLauncher.createItemView(item);
            // Each icon gets that fixed width and wraps its height.
            mContent.addView(icon, new android.widget.GridLayout.LayoutParams(
                    new android.view.ViewGroup.LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT)));
        }
    }

    public View getContent() {
        return mContent;
    }

    /** The folder's name. */
    public View getEditTextRegion() {
        return mFolderName;
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    FrameLayout.LayoutParams makeLayoutParams() {
        int margin = Utilities.pxFromDp(24, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The margins are 24dp on every side; vertical centring comes from the gravity.
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    /** The link to the app store page of the folder's category (AdH5Activity finds it by the title). */
    private void addStoreEntry() {
        TextView store = new TextView(getContext());
        store.setId(R.id.folder_app_store);
        store.setText(R.string.folder_app_store);
        store.setTextColor(Color.WHITE);
        store.setGravity(Gravity.CENTER);
        // Top padding equal to the folder's own separates the link from the grid above it.
        store.setPadding(0, getPaddingTop(), 0, 0);
        store.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AdH5Activity.class);
                // String.valueOf turns the CharSequence title into the String that the extra
                // carries.
                intent.putExtra("folderTitle", String.valueOf(mInfo.title));
                getContext().startActivity(intent);
            }
        });
        addView(store, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}

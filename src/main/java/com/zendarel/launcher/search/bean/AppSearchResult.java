/*
 * Snapshot of an app for a search row: its title, icon bitmap and launch intent, read from an
 * AppInfo when built.
 */
package com.zendarel.launcher.search.bean;

import android.content.Intent;
import android.graphics.Bitmap;

import com.zendarel.launcher.AppInfo;

public class AppSearchResult implements ResultBean {
	public String mTitle;
	public Bitmap mIcon;
	public Intent mStartIntent;


	public AppSearchResult(AppInfo app) {
		// The cast requires app.title to be a String at runtime.
		mTitle = (String) app.title;
		mIcon = app.iconBitmap;
		mStartIntent = app.getIntent();
	}

	@Override
	public int getType() {
		return SearchResult.ITEM_TYPE_APP;
	}
}

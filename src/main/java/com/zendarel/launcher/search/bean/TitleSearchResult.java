/*
 * Title row for a search group; its text is resolved from a string resource once, at construction,
 * through LauncherAppState's context.
 */
package com.zendarel.launcher.search.bean;

import com.zendarel.launcher.LauncherAppState;

public class TitleSearchResult implements ResultBean{
	public String title;

	public TitleSearchResult(int titleRes) {
		title = LauncherAppState.getInstance().getContext().getString(titleRes);
	}

	@Override
	public int getType() {
		return SearchResult.ITEM_TYPE_TITLE;
	}
}

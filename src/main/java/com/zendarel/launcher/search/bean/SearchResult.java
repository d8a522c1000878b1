/*
 * Holds the results of one search category with a title row, so position 0 is the title and the
 * items start at position 1. Items are added one at a time, and the collapsed flag limits how many
 * are counted. clear empties the list but keeps the type and title.
 */
package com.zendarel.launcher.search.bean;

import com.zendarel.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResult <T extends ResultBean> {
	public static final int MAX_ITEM_COUNT = 6;
	private List<T> mSearchResult = new ArrayList<T>();
	private boolean mCollapsed = true; // Default is collapsed
	private int mResultType = -2;
	private T mResultTitle = null;
	public static final int ITEM_TYPE_TITLE = 0;
	public static final int ITEM_TYPE_APP = 1;
	public static final int ITEM_TYPE_CONTACT = 2;
	public static final int ITEM_TYPE_SMS = 3;
	public static final int ITEM_TYPE_NOTIFY = 4;
	public static final int ITEM_TYPE_WEB = 5;


	/**
	 * Both arrays are indexed by the ITEM_TYPE constants, so their order must match those values.
	 */
	public static final int[] ITEM_TYPE_TITLE_RES = new int[] {
			0,
			R.string.search_title_app,
			R.string.search_title_contact,
			R.string.search_title_message,
			R.string.search_title_notify,
			R.string.search_web,
	};

	public static final int[] ITEM_TYPE_LAYOUT_RES = new int[] {
		R.layout.search_item_title,
		R.layout.search_listview_item_app,
		R.layout.search_listview_item_contact,
		R.layout.search_listview_item_message,
		R.layout.search_listview_item_notify,
		R.layout.search_listview_item_web,
	};

	public SearchResult(int resultType) {
		mResultType	= resultType;
		// resultType must be from 0 to 5 or the array lookup throws; the cast to T is unchecked.
		mResultTitle = (T) new TitleSearchResult(ITEM_TYPE_TITLE_RES[resultType]);
	}
	
	public void clear() {
		// Clearing also collapses the group again.
		mCollapsed = true;
		mSearchResult.clear();
	}
	
	/**
	 * While mCollapsed is true, at most 3 items are counted, plus one for the title. For example, 5
	 * items give 4 when true and 6 when false. No items give 0, so no title row.
	 */
	public int getItemCount() {
		int count = mSearchResult.size();
		if (mCollapsed && count > 3) {
			count = 3;
		}
		if (count > 0) {
			count++; // The first is title
		}
		return count;
	}
	
	public void addItem(T item) {
		mSearchResult.add(item);
	}
	
	/**
	 * Depends only on the full item count, not on mCollapsed, so the expand control stays after
	 * expanding.
	 */
	public boolean shouldShowExpandView() {
		return mSearchResult.size() > 3;
	}
	public T getItems(int position) {
		// Items are offset by one for the title; for example, position 2 returns the second item
		// added.
		return position == 0 ? mResultTitle : mSearchResult.get(position - 1);
	}
	
	public boolean getCollapsed() {
		return mCollapsed;
	}
	
	public void setCollapsed(boolean isCollapsed) {
		mCollapsed = isCollapsed;
	}

	public int getType() {
		return mResultType;
	}

	public boolean contains(T result) {
		return mSearchResult.contains(result);
	}
}

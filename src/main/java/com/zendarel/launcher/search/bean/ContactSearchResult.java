/*
 * Holds one contact match for a search row: name, call number, photo and contact id.
 */
package com.zendarel.launcher.search.bean;

import android.graphics.Bitmap;

public class ContactSearchResult implements ResultBean {
	public String mName;
	public Bitmap mIcon;
	public String mCallNumber;
	public String mContactId;
	
	/**
	 * The photo comes third, after the number, in the argument list.
	 */
	public ContactSearchResult(String name, String callnumber, Bitmap icon, String contact_id) {
		mIcon = icon;
		mName = name;
		mCallNumber = callnumber;
		mContactId = contact_id;
	}
	
	@Override
	public int getType() {
		return SearchResult.ITEM_TYPE_CONTACT;
	}
}

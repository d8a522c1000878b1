/*
 * Holds one message match for a search row: sender name, number, message text, date string and
 * thread id.
 */
package com.zendarel.launcher.search.bean;

public class SmsSearchResult implements ResultBean {

	
	public String mThreadId;
	public String mDisplayName;
	public String mCallNumber;
	public String mMessageInfo;
	public String mDate;

	
	public SmsSearchResult(String name, String callnumber, String message , String date, String thread_id) {
		mDisplayName = name;
		mCallNumber = callnumber;
		mMessageInfo = message;
		mDate = date;
		mThreadId = thread_id;
	}
	
	@Override
	public int getType() {
		return SearchResult.ITEM_TYPE_SMS;
	}

	/**
	 * Returns a new object holding the same String references, which are immutable.
	 */
	public SmsSearchResult copy(){
		return new SmsSearchResult(this.mDisplayName,this.mCallNumber,this.mMessageInfo,this.mDate,this.mThreadId);
	}
}

/*
 * Holds one web search suggestion text for a search row.
 */
package com.zendarel.launcher.search.bean;

public class WebSearchResultBean implements ResultBean {

	public String suggestTitle;
	public WebSearchResultBean(String suggest){
		suggestTitle = suggest;
	}
	
	@Override
	public int getType() {
		return SearchResult.ITEM_TYPE_WEB;
	}
	
}

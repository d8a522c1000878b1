/*
 * Common type for search rows; getType reports which kind of row an item is.
 */
package com.zendarel.launcher.search.bean;

public interface ResultBean {
	public int getType();
}

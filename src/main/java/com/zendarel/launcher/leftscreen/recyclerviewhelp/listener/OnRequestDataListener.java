/*
 * Implemented by whoever supplies a list's data; one no-argument method.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.listener;

public interface OnRequestDataListener {
    /**
     * 请求加载更多数据
     */
    void onLoadMore();
}

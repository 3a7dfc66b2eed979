/*
 * Declares one no-argument callback, onRefresh, for passing a refresh event to a listener.
 */
package com.valvanor.tiananyungu.ui.topic;

public interface OnListRefreshListener {
    /**
     * 触发刷新事件
     */
    void onRefresh();
}

package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): receives point-of-interest results.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}

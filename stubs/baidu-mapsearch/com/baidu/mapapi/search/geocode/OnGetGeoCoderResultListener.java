package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): receives geocoding results.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}

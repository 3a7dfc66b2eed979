package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): the address and points of interest at a point.
 */
public class ReverseGeoCodeResult extends SearchResult {

    ReverseGeoCodeResult(ERRORNO error) {
        this.error = error;
    }

    public String getAddress() {
        return null;
    }

    /**
     * A new empty list on every call.
     */
    public List<PoiInfo> getPoiList() {
        return new ArrayList<>();
    }
}

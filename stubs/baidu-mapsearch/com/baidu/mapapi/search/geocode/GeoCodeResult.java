package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): the point an address names.
 */
public class GeoCodeResult extends SearchResult {

    /**
     * Always null here, where the SDK gives the geocoded address.
     */
    public String getAddress() {
        return null;
    }
}

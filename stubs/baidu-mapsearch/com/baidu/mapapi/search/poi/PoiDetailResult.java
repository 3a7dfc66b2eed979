package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): the details of one point of interest.
 */
public class PoiDetailResult extends SearchResult {

    /**
     * Always null here, as is getAddress.
     */
    public String getName() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}

package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): one page of points of interest.
 */
public class PoiResult extends SearchResult {

    private final int currentPageNum;

    PoiResult(ERRORNO error, int currentPageNum) {
        this.error = error;
        this.currentPageNum = currentPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return new ArrayList<>();
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    /**
     * Always 0 here, where the SDK reports the page count of the search.
     */
    public int getTotalPageNum() {
        return 0;
    }

    public List<CityInfo> getSuggestCityList() {
        return new ArrayList<>();
    }
}

package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchAnswer;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): point-of-interest search. With no map service here, each search answers an empty page with
 * RESULT_NOT_FOUND.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        answer(option.pageNum);
        return true;
    }

    /**
     * The option is not read, and the answer always says page 0; searchInCity reads only its
     * option's page number.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        answer(0);
        return true;
    }

    private void answer(final int pageNum) {
        SearchAnswer.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, pageNum));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}

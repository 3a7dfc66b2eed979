package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): keyword suggestions. The callers only register a listener and never ask, so nothing is
 * answered.
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}

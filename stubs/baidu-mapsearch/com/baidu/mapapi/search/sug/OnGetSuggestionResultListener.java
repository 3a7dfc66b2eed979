package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): receives keyword suggestions.
 */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}

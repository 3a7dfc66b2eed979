package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): keyword suggestions.
 */
public class SuggestionResult extends SearchResult {

    public static class SuggestionInfo {
        public String key;
    }

    /**
     * Always empty here.
     */
    public List<SuggestionInfo> getAllSuggestions() {
        return new ArrayList<>();
    }
}

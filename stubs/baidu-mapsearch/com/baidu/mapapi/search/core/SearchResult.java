package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): the base of every search result, with its error code.
 */
public class SearchResult {

    /**
     * Only three of the SDK's error codes are defined here.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;
}

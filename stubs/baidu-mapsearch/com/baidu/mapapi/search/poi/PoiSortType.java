package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): the order of nearby results.
 */
public enum PoiSortType {
    distance_from_near_to_far
}

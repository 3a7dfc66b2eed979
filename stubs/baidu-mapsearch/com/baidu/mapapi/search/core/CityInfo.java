package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry): a city suggested for an ambiguous keyword.
 */
public class CityInfo {

    public String city;
}

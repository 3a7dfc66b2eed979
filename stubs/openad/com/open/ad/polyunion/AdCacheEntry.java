package com.open.ad.polyunion;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Record of one channel request made while caching.
 */
public class AdCacheEntry {
}

package com.open.ad.polyunion.newedition.contract;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Told when a cache run ends, with the number of ads it cached.
 */
public interface CacheListener {
    void onCacheFinished(int cachedCount);
}

package com.open.ad.polyunion;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Result of one channel's cache request: the ready ad, or null when the channel had none.
 */
public interface CacheAdCallback {
    void onAdResult(SlotCache.CacheEntry data, float ecpm, String adSource, boolean isHeadBidding, int adFormat);
}

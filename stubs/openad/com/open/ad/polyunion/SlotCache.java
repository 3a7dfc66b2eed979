package com.open.ad.polyunion;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The cached ads of one slot, grouped by ecpm, and the best ecpm among them.
 */
public class SlotCache {
    private String slotId;
    private float maxEcpm;
    private ConcurrentHashMap<Float, List<CacheEntry>> entries;

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public float getMaxEcpm() {
        return maxEcpm;
    }

    public void setMaxEcpm(float maxEcpm) {
        this.maxEcpm = maxEcpm;
    }

    public ConcurrentHashMap<Float, List<CacheEntry>> getEntries() {
        return entries;
    }

    public void setEntries(ConcurrentHashMap<Float, List<CacheEntry>> entries) {
        this.entries = entries;
    }

    /**
     * One cached ad.
     */
    public static class CacheEntry {
        private final RewardVideoAdWrapper response;

        public CacheEntry(RewardVideoAdWrapper response) {
            this.response = response;
        }

        public RewardVideoAdWrapper getResponse() {
            return response;
        }
    }
}

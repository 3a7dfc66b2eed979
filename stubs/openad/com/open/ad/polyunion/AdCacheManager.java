package com.open.ad.polyunion;

import com.open.ad.polyunion.view.AdRequestConfig;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The app-wide ad cache: one SlotCache per slot id, and the latest server answer per slot.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public final ConcurrentHashMap<String, SlotCache> slotCaches = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, AdChainResponse> responses = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public void saveResponse(AdChainResponse response, AdRequestConfig config) {
        if (response != null && config != null) responses.put(config.getSlotId(), response);
    }

    /** The best ecpm cached for the slot, 0 when nothing is cached. */
    public float getCachedEcpm(String slotId) {
        SlotCache cache = slotId == null ? null : slotCaches.get(slotId);
        return cache == null ? 0f : cache.getMaxEcpm();
    }

    /** Cache settings come with a server answer; no server answers here, so there are none. */
    public JSONObject getCacheConfig(String slotId) {
        return null;
    }
}

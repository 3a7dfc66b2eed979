package com.open.ad.polyunion;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Answer of AdLoader to a slot request.
 */
public interface AdRequestListener {
    void onLoadError(int code, String message, AdCallback callback);

    void onLoadSuccess(AdChainResponse response, long initTime, String requestId, AdCallback callback);
}

package com.open.ad.polyunion;

import com.open.ad.polyunion.util.Log;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Handed back with a load result so the listener can report how the request ended; here the
 * report goes to the log.
 */
public class AdCallback {
    public void onFailed(String message) {
        Log.e("ad request failed: " + message);
    }
}

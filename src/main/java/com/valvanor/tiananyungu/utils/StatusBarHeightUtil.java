/*
 * Reads the platform "status_bar_height" dimension and caches it in static fields. Once a lookup
 * succeeds, later calls return the cached pixel value without touching resources. Until then each
 * call tries again and returns the default of 50.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.util.Log;

public class StatusBarHeightUtil {

    private static int statusBarHeight = 50;
    private static final String statusBarHeightRes = "status_bar_height";
    private static final String androidPackage = "android";
    private static final String dimenType = "dimen";
    private static boolean heightResolved = false;
    /**
     * Synchronized so that concurrent first calls do not interleave updates to the two static
     * fields.
     */
    public static synchronized int getStatusBarHeight(Context context){
        if (!heightResolved) {
            int height = -1;
            int resourceId = context.getResources().getIdentifier(statusBarHeightRes, dimenType, androidPackage);
            // getIdentifier returns 0 when the resource is missing. heightResolved then stays
            // false, and the default 50 is returned.
            if (resourceId > 0) {
                height = context.getResources().getDimensionPixelSize(resourceId);
                statusBarHeight = height;
                heightResolved = true;
                Log.d("StatusBarHeightUtil", String.format("Get status bar height %d", statusBarHeight));
            }
        }
        return statusBarHeight;
    }
}

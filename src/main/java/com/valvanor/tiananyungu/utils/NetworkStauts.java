/*
 * Reports the active connection as a short label by checking connectivity first, then Wi-Fi, then
 * the mobile subtype.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型：wifi、2g、3g、4g、5g 或 none
 */
public class NetworkStauts {

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not connected yet
        // all give none.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Every other connected type reaches this switch. NR maps to 5g, LTE to 4g, and the listed
        // UMTS, EVDO, HSPA-family, eHRPD and TD-SCDMA subtypes to 3g. Anything else, including an
        // unknown subtype, falls to 2g.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            default:
                return "2g";
        }
    }
}

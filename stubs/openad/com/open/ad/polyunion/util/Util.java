package com.open.ad.polyunion.util;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * String checks on ids and settings.
 */
public final class Util {
    private Util() {
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** A setting is valid when it has a value that is not the text "null". */
    public static boolean isValid(String s) {
        return isNotEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }
}

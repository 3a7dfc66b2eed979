package com.jd.ad.sdk.text;

/**
 * Stand-in for a helper of the JD ad SDK (com.jd.ad.sdk) that the first commit lacks.
 */
public final class StringBuilderUtils {
    private StringBuilderUtils() {
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }
}

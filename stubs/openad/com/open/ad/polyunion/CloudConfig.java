package com.open.ad.polyunion;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The parameter the aggregator's own (cloud) ad source was started with.
 */
public final class CloudConfig {
    public static String cloudParam;

    private CloudConfig() {
    }
}

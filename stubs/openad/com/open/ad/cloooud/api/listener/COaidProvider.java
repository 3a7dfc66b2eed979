package com.open.ad.cloooud.api.listener;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Lets the app supply the advertising id (OAID) itself; passed along only.
 */
public interface COaidProvider {
}

/*
 * getDirection, getRadius, getSpeed, getOperators and getSatelliteNumber always give 0 in this
 * stub, where the SDK fills them from the fix.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one location fix,
 * as LocationClient reports it.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String time;
    private final String coorType;

    BDLocation(double latitude, double longitude, int locType, String time, String coorType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.time = time;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    /** When the fix was taken; null when there is none. */
    public String getTime() {
        return time;
    }

    public String getCoorType() {
        return coorType;
    }

    /** No address lookup here: null. */
    public String getAddrStr() {
        return null;
    }

    /** No address lookup here: null. */
    public String getCity() {
        return null;
    }

    public float getDirection() {
        return 0f;
    }

    public float getRadius() {
        return 0f;
    }

    public float getSpeed() {
        return 0f;
    }

    public int getOperators() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }
}

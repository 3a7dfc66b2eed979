package com.jd.ad.sdk.dl.baseinfo;

import com.jd.ad.sdk.text.StringBuilderUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Latitude, longitude and accuracy radius. A value of -1 in any field means that value was not
 * set.
 */
public class JADLocation {
    /**
     * 纬度
     */
    private double lat = -1;
    /**
     * 经度
     */
    private double lon = -1;
    /**
     * 定位准确率
     */
    private double radius = -1;

    /**
     * A null object gives an all-unset instance. A missing key yields NaN from optDouble rather
     * than -1, so isValid() then reports true.
     */
    public static JADLocation fromJSONObject(JSONObject jo) {
        if (jo == null) return new JADLocation();
        JADLocation l = new JADLocation();
        l.setLatitude(jo.optDouble("lat"));
        l.setLongitude(jo.optDouble("lon"));
        l.setRadius(jo.optDouble("radius"));
        return l;
    }

    /**
     * Gets radius.
     *
     * @return the radius
     */
    public double getRadius() {
        return radius;
    }

    /**
     * To array double [ ].
     *
     * @return the double [ ]
     */
    public double[] toArray() {
        // Order is lat, lon, radius, so callers index by position.
        return new double[]{lat, lon, radius};
    }

    /**
     * Gets latitude.
     *
     * @return the latitude
     */
    public double getLatitude() {
        return lat;
    }

    /**
     * Gets longitude.
     *
     * @return the longitude
     */
    public double getLongitude() {
        return lon;
    }

    /**
     * Whether any value differs from the default -1.
     *
     * @return the boolean
     */
    public boolean isValid() {
        // True if at least one field was set. Double.compare treats NaN as different from -1, so
        // NaN fields count as set.
        return (Double.compare(this.lat, -1) != 0
                || Double.compare(this.lon, -1) != 0
                || Double.compare(this.radius, -1) != 0);
    }

    /**
     * Sets radius.
     *
     * @param radius the radius
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Sets latitude.
     *
     * @param lat the lat
     */
    public void setLatitude(double lat) {
        this.lat = lat;
    }

    /**
     * Sets longitude.
     *
     * @param lon the lon
     */
    public void setLongitude(double lon) {
        this.lon = lon;
    }

    /**
     * Constructor.
     *
     * @param lat    the lat 纬度
     * @param lon    the lon 经度
     * @param radius the radius 定位准确率
     */
    public JADLocation(double lat, double lon, double radius) {
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
    }

    /**
     * Constructor.
     */
    public JADLocation() {
    }

    /**
     * To json object json object.
     *
     * @return the json object
     */
    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        // JSONObject rejects NaN and infinite values. The first such field aborts filling, so
        // later keys are left out and a partial object is returned.
        try {
            jo.putOpt("lat", lat);
            jo.putOpt("lon", lon);
            jo.putOpt("radius", radius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringBuilderUtils.newStringBuilder("JADLocation{");
        sb.append("lat=").append(lat);
        sb.append(", lon=").append(lon);
        sb.append(", radius=").append(radius);
        sb.append('}');
        return sb.toString();
    }
}

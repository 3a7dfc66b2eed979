/*
 * Converts (lng, lat) pairs between the WGS-84, GCJ-02 and BD-09 coordinate systems, and every
 * method returns a new two-element array ordered {lng, lat}. WGS-84 and GCJ-02 differ by a
 * polynomial-plus-sine offset from transformLat and transformLng, which is rescaled from distance
 * to degrees with the ellipsoid constants. That offset is applied only inside the rectangle tested
 * by isOutOfChina. BD-09 is reached from GCJ-02 by a small polar perturbation plus a fixed shift,
 * so the WGS-84/BD-09 methods chain through GCJ-02.
 */
package com.valvanor.tiananyungu.utils;

public class CoordinateTransformUtil {
    /**
     * 长半轴
     */
    static double SEMI_MAJOR_AXIS = 6378245.0;
    /**
     * 百度坐标换算用的 PI * 3000 / 180
     */
    static double X_PI = 52.35987755982988;

    static double PI = Math.PI;

    /**
     * 地球偏心率的平方
     */
    static double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    /**
     * 百度转WGS-84坐标
     */
    public static double[] bd09ToWgs84(double lng, double lat) {
        double[] gcj02 = bd09ToGcj02(lng, lat);
        // gcj02ToWgs84 returns points outside the rectangle unchanged, so for such input only the
        // BD-09 perturbation and shift are removed.
        double[] wgs84 = gcj02ToWgs84(gcj02[0], gcj02[1]);
        return wgs84;
    }

    public static double[] wgs84ToBd09(double lng, double lat) {
        // wgs84ToGcj02 passes points outside the rectangle through unchanged, but gcj02ToBd09
        // still applies the BD-09 shift to them.
        double[] gcj02 = wgs84ToGcj02(lng, lat);
        double[] bd09 = gcj02ToBd09(gcj02[0], gcj02[1]);
        return bd09;
    }


    public static double[] gcj02ToBd09(double lng, double lat) {
        // Treats (lng, lat) as a point in the plane: the radius z and the angle theta each get a
        // tiny sine or cosine perturbation keyed to X_PI, and the fixed offsets are added after
        // that.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lng, bd_lat};
    }

    public static double[] bd09ToGcj02(double lng, double lat) {
        // Undoes gcj02ToBd09 in reverse order. It removes the fixed shift first and then subtracts
        // the perturbations. Those perturbations are evaluated at the shifted point, so a round
        // trip is close but not bit-exact.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lng, gg_lat};
    }

    public static double[] wgs84ToGcj02(double lng, double lat) {

        // Outside the rectangle the input comes back unchanged, as a fresh array.
        if (isOutOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        // Offsets are computed relative to (105, 35). For example, at exactly lng 105 and lat 35
        // both arguments are 0, which gives transformLat = -100 and transformLng = 300 before
        // scaling.
        double latLng = lng - 105.0;
        double latLat = lat - 35.0;
        double dlat = transformLat(latLng, latLat);
        double dlng = transformLng(latLng, latLat);
        double radlat = lat / 180.0 * PI;
        double magic = Math.sin(radlat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        // magic is 1 - e²·sin²(lat). Dividing by the meridian radius a(1-e²)/magic^1.5 and by the
        // parallel radius a/√magic·cos(lat), then multiplying by 180/PI, turns the offsets into
        // degree shifts.
        dlat = (dlat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtmagic) * PI);
        dlng = (dlng * 180.0) / (SEMI_MAJOR_AXIS / sqrtmagic * Math.cos(radlat) * PI);
        double mglat = lat + dlat;
        double mglng = lng + dlng;
        return new double[]{mglng, mglat};
    }

    public static double[] gcj02ToWgs84(double lng, double lat) {

        if (isOutOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        // Computes the same forward offset as wgs84ToGcj02, but sampled at the GCJ-02 input, and
        // then reflects it: 2·lat - (lat + dlat) = lat - dlat. Because the offset is taken at the
        // shifted point, wgs84ToGcj02 followed by this method is only approximately the identity.
        double latLng = lng - 105.0;
        double latLat = lat - 35.0;
        double dlat = transformLat(latLng, latLat);
        double dlng = transformLng(latLng, latLat);
        double radlat = lat / 180.0 * PI;
        double magic = Math.sin(radlat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtmagic) * PI);
        dlng = (dlng * 180.0) / (SEMI_MAJOR_AXIS / sqrtmagic * Math.cos(radlat) * PI);
        double latGcj2 = lat + dlat;
        double lngGcj2 = lng + dlng;
        double latCccp = 2 * lat - latGcj2;
        double lngCccp = 2 * lng - lngGcj2;
        return new double[]{lngCccp, latCccp};
    }


    /**
     * x and y are longitude and latitude relative to (105, 35). The result is a quadratic in x and
     * y plus a √|x| term and three sine groups, each scaled by 2/3. Math.abs keeps sqrt defined
     * west of 105, where x is negative.
     */
    public static double transformLat(double x, double y) {
        double twoG = x * 2.0;
        double result = -100.0 + twoG + y * 3.0 + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        result += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(twoG * PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(PI * y) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        result += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return result;
    }

    /**
     * Has the same shape as transformLat with different coefficients, and its sine groups depend
     * on x only. For example, x = 0 and y = 0 give 300.
     */
    public static double transformLng(double x, double y) {
        double xTenth = x * 0.1;
        double result = 300.0 + x + 2.0 * y + xTenth * x + xTenth * y + 0.1 * Math.sqrt(Math.abs(x));
        result += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(PI * x) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        result += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return result;
    }

    /**
     * A plain rectangle test with inclusive edges: lng 72.004 or lat 55.8271 still count as
     * inside, while lng 150 returns true.
     */
    public static boolean isOutOfChina(double lng, double lat) {
        if (lng < 72.004 || lng > 137.8347) {
            return true;
        }
        return lat < 0.8293 || lat > 55.8271 ? true : false;
    }
}

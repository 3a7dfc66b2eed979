package com.valvanor.tiananyungu.utils;

/**
 * Holds static, non-final angle constants and an earth radius value; it declares no methods.
 */
public class DistanceUtil {
    static double twoPi = 6.28318530712;
    static double degToRad = 0.01745329252;
    static double earthRadius = 6370693.5;
    static double pi = 3.14159265359;
}

/*
 * Checks CoordinateTransformUtil's two conversions. wgs84ToGcj02 shifts a point inside China,
 * gcj02ToWgs84 undoes that shift to within 1e-5 degrees, and both leave points outside the region
 * unchanged. Arrays hold longitude first, then latitude.
 */
package com.valvanor.tiananyungu.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The page's getLocation call with type wgs84 converts the located GCJ-02 point through these rules. */
public class CoordinateTransformUtilTest {

    @Test
    public void gcj02ToWgs84UndoesTheChinaOffsetToWithinAMetre() {
        double[] wgs = {114.0579, 22.5431};
        double[] gcj = CoordinateTransformUtil.wgs84ToGcj02(wgs[0], wgs[1]);
        // the offset in the city is hundreds of metres ...
        assertTrue(Math.abs(gcj[0] - wgs[0]) > 1e-3 || Math.abs(gcj[1] - wgs[1]) > 1e-3);
        // ... and the one-step inverse brings the point back within about a metre
        double[] back = CoordinateTransformUtil.gcj02ToWgs84(gcj[0], gcj[1]);
        // A tolerance of 1e-5 degrees is about 1.1 m of latitude, which is the "about a metre" the
        // test allows.
        assertEquals(wgs[0], back[0], 1e-5);
        assertEquals(wgs[1], back[1], 1e-5);
    }

    @Test
    public void pointsOutsideChinaAreNotShifted() {
        // A delta of 0 demands exactly the input back, so both points lie outside the area either
        // method shifts.
        assertArrayEquals(new double[]{2.3522, 48.8566}, CoordinateTransformUtil.gcj02ToWgs84(2.3522, 48.8566), 0);
        assertArrayEquals(new double[]{114.0, 60.0}, CoordinateTransformUtil.wgs84ToGcj02(114.0, 60.0), 0);
    }
}

/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel: 10 dp at density
 * 1.5 gives 15.
 */
package com.valvanor.tiananyungu.widget.xbanner;

import android.content.Context;

/**
 * Unit conversion for the banner views.
 */
public class XBannerUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

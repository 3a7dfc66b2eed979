/*
 * Static helpers for views and display metrics: detaching a view from its parent, converting
 * between dp and pixels using the display density, and reading the screen size in pixels or dp.
 * SplashClickEyeManager uses removeFromParent, dp2px and getScreenSize.
 */
package com.open.ad.polyunion.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

public class UIUtils {

    /**
     * Does nothing for a null view or for a parent that is not a ViewGroup. Any Throwable from
     * removeView is swallowed, so callers cannot tell whether the removal happened.
     */
    public static void removeFromParent(View view) {

        if (view != null) {
            try {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(view);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest value for non-negative input: 16 dp
     * at density 3 gives 48, and at density 2.75 gives 44. A non-positive density is treated as 1.
     */
    public static int dp2px(Context context, float dpValue) {

        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0f) {

            density = 1f;
        }
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Uses the same rounding as dp2px in the opposite direction, so 300 px at density 3 gives 100.
     */
    public static int px2dp(Context context, float pxValue) {

        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0f) {
            density = 1f;
        }
        return (int) (pxValue / density + 0.5f);
    }


    /**
     * Returns null for a null context, whereas getRealScreenSize returns {0, 0}. Reads the
     * application context's resource metrics, which can be smaller than the real display.
     */
    public static int[] getScreenSize(Context context) {

        if (context == null) {
            return null;
        }
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int mActivityWidth = dm.widthPixels;
        int mActivityHeight = dm.heightPixels;
        int wh[] = new int[2];
        wh[0] = mActivityWidth;
        wh[1] = mActivityHeight;
        return wh;
    }

    /**
     * There is no null check, so a null context throws NullPointerException.
     */
    public static int[] getScreenSizeDp(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int mActivityWidth = dm.widthPixels;
        int mActivityHeight = dm.heightPixels;
        int wh[] = new int[2];
        wh[0] = px2dp(context, (float) mActivityWidth);
        wh[1] = px2dp(context, (float) mActivityHeight);
        return wh;
    }

    public static int[] getRealScreenSize(Context context) {
        int[] size = new int[]{0, 0};

        if (context == null) {
            return size;
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics exists only from API 17 and reports the full display, including
            // system decorations; older versions use getMetrics instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
            } else {
                display.getMetrics(displayMetrics);
            }

            size[0] = displayMetrics.widthPixels;
            size[1] = displayMetrics.heightPixels;
            return size;
        }
    }

}

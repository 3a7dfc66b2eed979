/*
 * Stores the display width and height in pixels.
 */
package com.fenlario.common.ui.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, which sizes the wheels' text.
 */
public class ScreenInfo {
    private final int width;
    private final int height;

    /**
     * Read once here; a later rotation or resize is not reflected in the stored values.
     */
    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

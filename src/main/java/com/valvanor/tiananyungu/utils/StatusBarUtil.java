/*
 * Colours the status bar and chooses the icon shade from that colour's brightness.
 * setStatusBarColor is the single path: initStatusBar, setupStatusBar and setColor all end there,
 * and it undoes an earlier setTranslucentStatus.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.valvanor.tiananyungu.R;

/**
 * The status bar's colour, with dark icons over a light colour.
 */
public class StatusBarUtil {

    /** Whether the status bar is light (its icons drawn dark). */
    public static boolean isLightStatusBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /** The content draws under a see-through status bar. */
    public static void setTranslucentStatus(Activity activity) {
        // setStatusBarColor clears this flag again, so calling it afterwards ends the see-through
        // mode.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** The app's title-bar colour behind the status bar. */
    public static void initStatusBar(Activity activity) {
        setStatusBarColor(activity, R.color.toolbar_and_systembar_background);
    }

    public static void setupStatusBar(Activity activity) {
        initStatusBar(activity);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        // The colour is drawn only when the window is not translucent and draws its system bar
        // backgrounds, so one flag is cleared and the other added first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // A colour under half opacity counts as light, so a see-through bar gets dark icons;
        // otherwise brightness decides.
        boolean light = Color.alpha(color) < 128 || isLight(color);
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    private static boolean isLight(int color) {
        // Weighted luminance on a 0 to 255 scale is compared with 186. White scores 255 and is
        // light, grey (128,128,128) scores 128 and is dark, and pure red scores about 76 and is
        // dark.
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) > 186;
    }
}

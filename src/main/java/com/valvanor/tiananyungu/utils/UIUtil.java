/*
 * Converts units and reads screen metrics from a Context's resources, sets icons on TextViews, and
 * dims windows. The icon setters share the drawable helper, which maps id 0 to null, so the same
 * call can also clear an icon. The aliases forward to setDrawableLeft and dimBackground.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Screen sizes and unit conversion, icons beside a text, dimming a window behind a pop-up.
 */
public class UIUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 106dp at density 2.75 is 291.5,
        // and adding 0.5 gives 292.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Width and height follow the current orientation, so they swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the home banner: 106dp. */
    public static int getBannerHeight(Activity activity) {
        return dip2px(activity, 106);
    }

    /** Width in pixels of the text at the default 12sp. */
    public static float measureTextWidth(String text) {
        // Uses the system's display metrics rather than a Context's, so it can be called without
        // one.
        DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
        return paint.measureText(text);
    }

    /** Puts the icon at the left of the text (0 removes it). */
    public static void setDrawableLeft(Context context, TextView textView, int drawableId) {
        // The other three drawables are cleared, so a right icon set earlier is removed.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable(context, drawableId), null, null, null);
    }

    public static void setTextViewDrawable(Context context, TextView textView, int drawableId) {
        setDrawableLeft(context, textView, drawableId);
    }

    public static void setCompoundDrawable(Context context, TextView textView, int drawableId) {
        setDrawableLeft(context, textView, drawableId);
    }

    public static void styleTextView(Context context, TextView textView, int drawableId) {
        setDrawableLeft(context, textView, drawableId);
    }

    /** Puts the icon at the right of the text (0 removes it). */
    public static void setTextVieDrawableRight(Context context, TextView textView, int drawableId) {
        // The left, top and bottom drawables are cleared in the same way.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable(context, drawableId), null);
    }

    /** Dims the window while a pop-up covers it, and brings it back. */
    public static void dimBackground(Activity activity, boolean dim) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha applies to the whole window; true halves it while a pop-up is up, and false
        // restores full opacity.
        lp.alpha = dim ? 0.5f : 1f;
        activity.getWindow().setAttributes(lp);
    }

    public static void setWindowDim(Activity activity, boolean dim) {
        dimBackground(activity, dim);
    }

    private static Drawable drawable(Context context, int drawableId) {
        return drawableId == 0 ? null : ContextCompat.getDrawable(context, drawableId);
    }
}

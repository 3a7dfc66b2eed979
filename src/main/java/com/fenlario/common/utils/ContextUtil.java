/*
 * Static helpers over a Context: dp-to-pixel conversion, a centered no-data text view for empty
 * lists, and the installed version code.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

/**
 * Screen sizes, empty-list views and the app's version.
 */
public class ContextUtil {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(DisplayMetrics metrics, float dp) {
        return (int) (dp * metrics.density + 0.5f);
    }

    /** The text a list shows while it is empty. */
    public static TextView createEmptyView(Context context) {
        TextView view = new TextView(context);
        // Fills its parent so the text centers in the whole list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.office_no_data);
        return view;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Not expected for the app's own package name; 0 is returned so callers still get a
            // number.
            return 0;
        }
    }
}

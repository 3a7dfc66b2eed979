/*
 * Shows toasts from a string resource or plain text, always through the application context from
 * CCApplicationDelegate rather than an activity. The show and showText overloads only pick the
 * context and duration, then forward to makeResToast or makeToast. Those build and show a new
 * Toast on every call.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvanor.tiananyungu.CCApplicationDelegate;

public class ToastUtil {

    public static void show(int resId) {
        makeResToast(CCApplicationDelegate.getAppContext(), resId, Toast.LENGTH_SHORT);
    }
    /**
     * duration goes straight to Toast.makeText, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(int resId,int duration) {
        makeResToast(CCApplicationDelegate.getAppContext(), resId, duration);
    }

    public static void showText(CharSequence text) {
        makeToast(CCApplicationDelegate.getAppContext(), text, Toast.LENGTH_SHORT);
    }
    public static void showTextWithDuration(CharSequence text,int duration) {
        makeToast(CCApplicationDelegate.getAppContext(), text, duration);
    }


    public static void makeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Each call shows a separate Toast, so repeated calls queue one after another instead of
        // replacing the current one.
        toast.show();
    }

    public static void makeResToast(Context context, int resId, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);
        toast.show();
    }
}

/*
 * Shows toasts through one static Toast shared by all these methods. The first call creates it
 * with that call's context and duration. Every later call only replaces the text and shows the
 * same instance again.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

public class T {


    private static Toast toast;

    /**
     * Once the toast exists, the duration chosen by this method or any other show method is
     * ignored, and the first call's duration stays in effect.
     */
    public static void showShort(Context context, CharSequence txt) {
        if (toast == null) {
            toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
        } else {
            toast.setText(txt);
        }
        toast.show();
    }

    public static void showShortRes(Context context, int txt) {
        if (toast == null) {
            toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
        } else {
            toast.setText(txt);
        }
        toast.show();
    }

    public static void showLong(Context context, CharSequence txt) {
        if (toast == null) {
            toast = Toast.makeText(context, txt, Toast.LENGTH_LONG);
        } else {
            toast.setText(txt);
        }
        toast.show();
    }

    public static void showLongRes(Context context, int txt) {
        if (toast == null) {
            toast = Toast.makeText(context, txt, Toast.LENGTH_LONG);
        } else {
            toast.setText(txt);
        }
        toast.show();
    }

    public static void show(Context context, CharSequence txt, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, txt, duration);
        } else {
            toast.setText(txt);
        }
        toast.show();
    }

    public static void showRes(Context context, int txt, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, txt, duration);
        } else {
            toast.setText(txt);
        }
        toast.show();
    }

    /**
     * Cancel last toast instance.
     */
    public static void cancel() {
        // The field is not cleared, so the next show call reuses this cancelled instance.
        if (toast != null) {
            toast.cancel();
        }
    }

}

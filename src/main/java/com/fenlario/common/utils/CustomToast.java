/*
 * Wraps Toast so that each call shows a short toast, built from a string resource id or from given
 * text.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    public static void showResource(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showResourceIndexed(Context context, int index, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

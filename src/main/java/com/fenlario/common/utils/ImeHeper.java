/*
 * Asks the input method service to hide the keyboard for the window that holds the given view; a
 * null view or service does nothing.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.View;

/**
 * Hides the soft keyboard of an edit field.
 */
public class ImeHeper {

    public static void hideSoftInput(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}

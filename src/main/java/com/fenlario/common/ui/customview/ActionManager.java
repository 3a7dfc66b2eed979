/*
 * Puts a piece of text on the system clipboard and shows a short confirmation toast.
 */
package com.fenlario.common.ui.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fenlario.common.utils.CustomToast;
import com.valvanor.tiananyungu.R;

/**
 * Actions of the popup menus (copy a text).
 */
public class ActionManager {

    /** Told how an action ended: a result code and an error text (null on success). */
    public interface ResultListener {
        void onResult(int resultCode, String error);
    }

    /**
     * When the clipboard service is unavailable, nothing is copied and no toast appears. Any text,
     * including empty, is copied as plain text with no label.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
            CustomToast.showResource(context, R.string.office_copied);
        }
    }
}

package com.fenlario.common.ui.widget.photoview;

import android.view.View;

public class SDK16 {
    /**
     * View.postOnAnimation exists only from API 16, so callers must check the SDK level before
     * calling this.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}

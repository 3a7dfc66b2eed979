/*
 * Sends each debug message to the Android log at debug level under the given tag.
 */
package com.fenlario.common.ui.widget.photoview.log;

import android.util.Log;

/**
 * Writes the photo view's messages to logcat.
 */
public class LoggerDefault implements Logger {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

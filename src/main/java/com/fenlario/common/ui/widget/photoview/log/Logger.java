/*
 * Sink for the photo view's debug messages, one tag and text per call.
 */
package com.fenlario.common.ui.widget.photoview.log;

/**
 * Where the photo view writes its debug messages.
 */
public interface Logger {
    void d(String tag, String msg);
}

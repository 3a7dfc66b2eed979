/*
 * Subclasses put their work in doClick, and the final onClick decides whether a click reaches it
 * by comparing elapsedRealtime with the time of the last click it passed on.
 */
package com.valvanor.tiananyungu.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops the clicks coming within the interval (default 800 ms) after the
 * one it handled, so a double tap opens a screen or sends a request once.
 */
public abstract class DebouncingClickListener implements View.OnClickListener {

    private static final int DEFAULT_INTERVAL = 800;

    private final int interval;
    private long lastClick;

    public DebouncingClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public DebouncingClickListener(int interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // lastClick is 0 before the first handled click, so that click always passes. Dropped
        // clicks do not move lastClick. With 800 ms, clicks at 1000, 1500 and 1800 ms run, are
        // dropped and run in turn, since 1800 - 1000 is not below 800.
        if (lastClick != 0 && now - lastClick < interval) {
            return;
        }
        lastClick = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}

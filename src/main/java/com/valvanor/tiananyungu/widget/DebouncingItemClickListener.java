package com.valvanor.tiananyungu.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that drops a second click arriving within the interval of the first, so a
 * double tap opens one page. Subclasses handle the click in doClick.
 */
public abstract class DebouncingItemClickListener implements AdapterView.OnItemClickListener {

    private static final long DEFAULT_INTERVAL = 1000;

    private final long interval;
    private long lastClickTime;

    public DebouncingItemClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public DebouncingItemClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = android.os.SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        doClick(parent, view, position, id);
    }

    public abstract void doClick(AdapterView<?> parent, View view, int position, long id);
}

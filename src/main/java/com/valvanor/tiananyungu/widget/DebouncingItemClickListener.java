/*
 * Item-click form of the same debounce: onItemClick stamps each click with elapsedRealtime and
 * passes all four arguments to doClick only when 800 ms have gone by since the last click it
 * passed on.
 */
package com.valvanor.tiananyungu.widget;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item-click listener that drops the clicks coming within 800 ms after the one it handled.
 */
public abstract class DebouncingItemClickListener implements AdapterView.OnItemClickListener {

    private static final int INTERVAL = 800;

    private long lastClick;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // The zero check lets the very first click through, and a dropped click leaves lastClick
        // where it was.
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        doClick(parent, view, position, id);
    }

    public abstract void doClick(AdapterView<?> parent, View view, int position, long id);
}

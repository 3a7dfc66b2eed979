/*
 * Changes how the list moves only in smoothScrollToPosition, which builds a LinearSmoothScroller
 * whose time per pixel comes from speedSlow. The scroll flag gates the two can-scroll checks that
 * RecyclerView asks before it acts on a drag.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scroll runs at a chosen slow speed (setSpeedSlow: milliseconds
 * per inch), so a strip can drift on its own; setScroll(false) stops the user from dragging it.
 */
public class ScollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to travel one inch; 25 is LinearSmoothScroller's own default, and larger values
     * scroll more slowly.
     */
    private float speedSlow = 25f;
    private boolean scroll = true;

    public ScollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedSlow(float speedSlow) {
        this.speedSlow = speedSlow;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scroll && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scroll && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // An empty list has nothing to scroll to, and returning here also keeps the clamp below
        // from giving -1.
        if (state.getItemCount() == 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Turns ms per inch into ms per pixel: at 480 dpi and 25 ms per inch, about 0.052
                // ms per pixel.
                return speedSlow / displayMetrics.densityDpi;
            }
        };
        // Clamps to the last item, e.g. asking for 12 in a 10-item list scrolls to 9.
        scroller.setTargetPosition(Math.min(position, state.getItemCount() - 1));
        startSmoothScroll(scroller);
    }
}

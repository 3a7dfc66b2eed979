/*
 * A request is decided only when a scroll comes to rest: non-idle states record that the list
 * moved, and the next idle state checks which end is visible. Because setOnScrollListener is
 * overridden, the list registers itself through super, and outside listeners are held in
 * outerListener and called from both callbacks.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its LoadListener for the next page when it comes to rest on its last row
 * (onLoad), or for fresh data when it comes to rest on its first row after a scroll (PullLoad).
 * One request at a time: loadComplete() lets the next one through. A scroll listener set from
 * outside still gets every scroll event.
 */
public class MyListViewUtils extends ListView implements AbsListView.OnScrollListener {
    private LoadListener loadListener;
    private OnScrollListener outerListener;
    /**
     * Set when a request starts and cleared only by loadComplete(). If the caller never calls it,
     * no further request is made.
     */
    private boolean isLoading;
    /**
     * Makes an idle event count only after real movement, so an idle report with no scroll before
     * it triggers nothing.
     */
    private boolean scrolled;

    public MyListViewUtils(Context context) {
        super(context);
        // Must go through super: the override would only store this in outerListener, and the list
        // would never report to this class.
        super.setOnScrollListener(this);
    }

    public MyListViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setInteface(LoadListener listener) {
        this.loadListener = listener;
    }

    public void loadComplete() {
        isLoading = false;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            scrolled = true;
        } else if (scrolled && loadListener != null && !isLoading && getCount() > 0) {
            // Cleared before the request so that the next one needs a new scroll.
            scrolled = false;
            // The bottom wins when both ends are visible, e.g. a 5-row list that fits on screen
            // asks for the next page, not a refresh.
            if (getLastVisiblePosition() == getCount() - 1) {
                isLoading = true;
                loadListener.onLoad();
            } else if (getFirstVisiblePosition() == 0) {
                isLoading = true;
                loadListener.PullLoad();
            }
        }
        // The outer listener gets every state, after the load check.
        if (outerListener != null) {
            outerListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerListener != null) {
            outerListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface LoadListener {
        void onLoad();

        void PullLoad();
    }
}

/*
 * Adds nothing to SwipeRefreshLayout beyond its two constructors, so refreshing, the spinner and
 * the child scroll checks all behave as in the library class.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The lists' pull-to-refresh layout.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

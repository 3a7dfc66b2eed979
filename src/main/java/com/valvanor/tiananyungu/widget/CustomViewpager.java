/*
 * Works like a swipe gate with the flag inverted: while locked is true, both touch hooks return
 * false before ViewPager runs. The pager then never intercepts or handles the drag, which is left
 * to the child view under the finger.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be locked, e.g. while a tag is dragged on the page; pages still
 * change through setCurrentItem.
 */
public class CustomViewpager extends ViewPager {
    /**
     * Defaults to false, so a new pager swipes until setLocked(true) is called.
     */
    private boolean locked;

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}

/*
 * Runs ViewPager's touch interception but treats the pointer-index IllegalArgumentException as not
 * intercepting. The event then goes on to the child, for example a zoomable photo.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable photos: a pinch that ends on another pointer makes ViewPager throw
 * "pointerIndex out of range"; that gesture is dropped instead.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event to the child view. Only onInterceptTouchEvent is
        // guarded; onTouchEvent is passed through unchanged.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

/*
 * Wraps ViewPager and forces an exact height on every measure pass once a positive height has been
 * stored. The owner must call setHeight and then requestLayout, because onMeasure only reads the
 * field during the next layout pass.
 */
package com.valvanor.tiananyungu.widget.imagetag;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of tagged images whose height is set by its owner (setHeight, then requestLayout), so it
 * can follow the height of the page being shown while the user swipes.
 */
public class TransformViewPager extends ViewPager {

    /**
     * Height in pixels; it starts at 0, so until it is set the pager measures as the layout asks.
     */
    private int height;

    public TransformViewPager(Context context) {
        super(context);
    }

    public TransformViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 or less leaves the height to the layout.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (height > 0) {
            // EXACTLY replaces whatever the parent offered, so the pager can be taller or shorter
            // than a wrap_content or match_parent request.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

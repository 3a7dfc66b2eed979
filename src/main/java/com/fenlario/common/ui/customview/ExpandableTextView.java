/*
 * A TextView that shows at most a set number of lines when collapsed and all its lines when
 * expanded, switching either at once or through an animation that grows or shrinks its layout
 * height. onMeasure records the width and the expanded and collapsed heights that ExpandAnimation
 * interpolates between. View tags mark a reused row and hold a companion "more" TextView whose
 * visibility follows whether the text overflows the collapsed limit. expand, collapse and toggle
 * do nothing while mAnimating is set, and in the animated case the listeners fire only after the
 * animation ends.
 */
package com.fenlario.common.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

/**
 * 可展开伸缩收缩的TextView
 */

public class ExpandableTextView extends TextView {
    
    /**
     * Passed to setMaxLines to lift the line limit when expanded.
     */
    public static final int MAX_LINES_UNLIMITED = Integer.MAX_VALUE;
    private static final int DEFAULT_MAX_LINES = 8;
    private static final long DEFAULT_ANIMATION_DURATION = 400;
    private static final boolean DEFAULT_EXPANDED = false;

    /**
     * These sizes are captured in onMeasure and read by the ExpandAnimation constructor, so the
     * view must have been measured before an animated toggle.
     */
    private int measuredWidth;
    private int expandedHeight;
    private int collapsedHeight;
    private boolean mExpanded = DEFAULT_EXPANDED;
    private int mMaxLinesCollapsed = DEFAULT_MAX_LINES;
    private long mAnimationDuration = DEFAULT_ANIMATION_DURATION;
    /**
     * True from the start of an animated expand or collapse until it ends; it blocks further
     * toggles and the height recomputation in onMeasure.
     */
    private boolean mAnimating;
    private boolean mInitialized;
    private OnExpandListener mOnExpandListener;
    private OnCollapseListener mOnCollapseListener;

    public static interface OnExpandListener {
        void onExpand(ExpandableTextView view);
    }

    public static interface OnCollapseListener {
        void onCollapse(ExpandableTextView view);
    }

    public ExpandableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Reads styleable entries 0 and 1 as the starting expanded flag and the collapsed line limit,
     * keeping the defaults when they are absent; the TypedArray is recycled right after, as
     * Android requires.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        mExpanded = a.getBoolean(0, DEFAULT_EXPANDED);
        mMaxLinesCollapsed = a.getInteger(1, DEFAULT_MAX_LINES);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // First measure only: the unrestricted result is taken as the expanded height, then the
        // text is capped at one line more than the collapsed limit and measured again to get the
        // collapsed height.
        if (!mInitialized) {
            measuredWidth = getMeasuredWidth();
            expandedHeight = getMeasuredHeight();
            setMaxLines(mMaxLinesCollapsed + 1);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec + 6);
            collapsedHeight = getMeasuredHeight();
            mInitialized = true;
        } else if(getTag(R.id.tag_expandable_text_view_reused) != null && !mAnimating){//RecyclerView复用时，动画已结束，需要提前绘制部分属性
            measuredWidth = getMeasuredWidth();
            int lineHeightTemp = getLineHeight();
            int expandedHeightTemp = lineHeightTemp * getLineCount();
            expandedHeight = expandedHeightTemp + 1;
            if (getLineCount() < mMaxLinesCollapsed) {
                int collapsedHeightTemp = lineHeightTemp * getLineCount();
                collapsedHeight = collapsedHeightTemp + 1;
            }else {
                int collapsedHeightTemp = lineHeightTemp * mMaxLinesCollapsed;
                collapsedHeight = collapsedHeightTemp + 1;
            }
            setTag(R.id.tag_expandable_text_view_reused, null);
            // The tag_more tag must hold a TextView here. It is hidden when the text fits within
            // the collapsed limit and shown otherwise, and the line cap changes only when that
            // visibility actually changes.
            TextView tvMore = (TextView) getTag(R.id.tag_more);
            if (getLineCount() <= mMaxLinesCollapsed) {
                if (tvMore.getVisibility() != GONE) {
                    setMaxLines(getLineCount() + 1);
                    tvMore.setVisibility(GONE);
                }
            }else {
                if (tvMore.getVisibility() != VISIBLE){
                    setMaxLines(mMaxLinesCollapsed + 1);
                    tvMore.setVisibility(VISIBLE);
                }
            }
            int height = mExpanded ? expandedHeight : collapsedHeight;
            height += 6;
            setMeasuredDimension(measuredWidth, height);
        } else if(getTag(R.id.tag_more) != null && !mAnimating){//RecyclerView复用时，动画已结束，需要提前绘制部分属性
            int lineHeightTemp = getLineHeight();
            if (getLineCount() < mMaxLinesCollapsed) {
                int collapsedHeightTemp = lineHeightTemp * getLineCount();
                collapsedHeight = collapsedHeightTemp + 1;
            }else {
                int collapsedHeightTemp = lineHeightTemp * mMaxLinesCollapsed;
                collapsedHeight = collapsedHeightTemp + 1;
            }
            TextView tvMore = (TextView) getTag(R.id.tag_more);
            if (getLineCount() <= mMaxLinesCollapsed) {
                if (tvMore.getVisibility() != GONE) {
                    setMaxLines(getLineCount() + 1);
                    tvMore.setVisibility(GONE);
                }
            }else {
                if (tvMore.getVisibility() != VISIBLE){
                    setMaxLines(mMaxLinesCollapsed + 1);
                    tvMore.setVisibility(VISIBLE);
                }
            }
            setTag(R.id.tag_more, null);
            int height = mExpanded ? expandedHeight : collapsedHeight;
            height += 6;
            setMeasuredDimension(measuredWidth, height);
        }
    }

    public void toggle() {
        toggle(false);
    }

    public void toggle(boolean animate) {
        if (mExpanded) {
            collapse(animate);
        } else {
            expand(animate);
        }
    }

    public void expand() {
        expand(false);
    }

    /**
     * mExpanded is flipped only after the animation is built, because the ExpandAnimation
     * constructor reads the old state to pick its start and end heights.
     */
    public void expand(boolean animate) {
        if (mAnimating) {
            return;
        }
        if (animate) {
            mAnimating = true;
            startAnimation(new ExpandAnimation());
        } else {
            setMaxLines(MAX_LINES_UNLIMITED);
            notifyExpandListener();
        }
        mExpanded = true;
    }

    public void collapse() {
        collapse(false);
    }

    public void collapse(boolean animate) {
        if (mAnimating) {
            return;
        }
        if (animate) {
            mAnimating = true;
            startAnimation(new ExpandAnimation());
        } else {
            setMaxLines(mMaxLinesCollapsed);
            notifyCollapseListener();
        }
        mExpanded = false;
    }

    private void notifyExpandListener() {
        if (mOnExpandListener != null) {
            mOnExpandListener.onExpand(this);
        }
    }

    private void notifyCollapseListener() {
        if (mOnCollapseListener != null) {
            mOnCollapseListener.onCollapse(this);
        }
    }

    public ExpandableTextView setOnExpandListener(OnExpandListener listener) {
        mOnExpandListener = listener;
        return this;
    }

    public ExpandableTextView setOnCollapseListener(OnCollapseListener listener) {
        mOnCollapseListener = listener;
        return this;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Sets the flag without animating or notifying, clears mAnimating and lifts the line cap
     * whatever value is given; the height shown then comes from onMeasure choosing between
     * expandedHeight and collapsedHeight.
     */
    public void setExpanded(boolean mExpanded) {
        this.mExpanded = mExpanded;
        mAnimating = false;
        setMaxLines(MAX_LINES_UNLIMITED);
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void setAnimationDuration(long animationDuration) {
        mAnimationDuration = animationDuration;
    }

    /**
     * Needs existing layout params, that is, a view already placed in a parent; the width is
     * pinned to the recorded measuredWidth on every frame.
     */
    private void applyHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = measuredWidth;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private class ExpandAnimation extends Animation {

        private final int startHeight;
        private final int heightDelta;

        /**
         * While still expanded, it runs from expandedHeight toward collapsedHeight; otherwise it
         * lifts the line cap first so the added lines can be drawn as the height grows.
         */
        public ExpandAnimation() {
            int distance;
            if (mExpanded) {
                startHeight = expandedHeight;
                distance = collapsedHeight;
            } else {
                startHeight = collapsedHeight;
                distance = expandedHeight;
                setMaxLines(MAX_LINES_UNLIMITED);
            }
            heightDelta = distance - startHeight;
            setDuration(mAnimationDuration);
            setAnimationListener(new ExpandAnimationListener());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Height is linear in the interpolated time: starting from 321 with a delta of 80,
            // halfway gives 361.
            applyHeight(startHeight + Math.round(heightDelta * interpolatedTime));
        }
    }

    private class ExpandAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            mAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // On collapse the line cap is restored only at this point, so the text is not cut
            // before the height has finished shrinking.
            mAnimating = false;
            if (!mExpanded) {
                setMaxLines(mMaxLinesCollapsed);
                notifyCollapseListener();
            } else {
                notifyExpandListener();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}

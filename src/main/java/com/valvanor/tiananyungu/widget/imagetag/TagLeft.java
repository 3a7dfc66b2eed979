package com.valvanor.tiananyungu.widget.imagetag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One side of an image tag: the label to the left of the dot that marks the tagged point.
 * TagRight puts the label on the other side.
 */
public class TagLeft extends LinearLayout {

    private final FrameLayout mDotWrapper;
    private final View mRing;
    private final TextView mTextLabel;

    public TagLeft(Context context) {
        this(context, false);
    }

    TagLeft(Context context, boolean dotFirst) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int dot = dp(8);
        int ring = dp(20);
        mDotWrapper = new FrameLayout(context);
        mRing = new View(context);
        mRing.setBackground(circle(0x66000000));
        mDotWrapper.addView(mRing, new FrameLayout.LayoutParams(ring, ring, Gravity.CENTER));
        View dotView = new View(context);
        dotView.setBackground(circle(Color.WHITE));
        mDotWrapper.addView(dotView, new FrameLayout.LayoutParams(dot, dot, Gravity.CENTER));

        mTextLabel = new TextView(context);
        mTextLabel.setTextColor(Color.WHITE);
        mTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextLabel.setSingleLine(true);
        mTextLabel.setPadding(dp(8), dp(3), dp(8), dp(3));
        GradientDrawable labelBg = new GradientDrawable();
        labelBg.setColor(0x99000000);
        labelBg.setCornerRadius(dp(12));
        mTextLabel.setBackground(labelBg);

        LayoutParams wrapperParams = new LayoutParams(ring, ring);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (dotFirst) {
            addView(mDotWrapper, wrapperParams);
            addView(mTextLabel, labelParams);
        } else {
            addView(mTextLabel, labelParams);
            addView(mDotWrapper, wrapperParams);
        }
    }

    public FrameLayout getDotWrapper() {
        return mDotWrapper;
    }

    public TextView getTextLabel() {
        return mTextLabel;
    }

    /**
     * Starts the ring around the dot pulsing until clearAnimation.
     */
    public void starAnim() {
        AnimationSet pulse = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.2f);
        alpha.setRepeatCount(Animation.INFINITE);
        pulse.addAnimation(scale);
        pulse.addAnimation(alpha);
        pulse.setDuration(1000);
        mRing.startAnimation(pulse);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mRing.clearAnimation();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}

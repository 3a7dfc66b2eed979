/*
 * Cycles a TextSwitcher through a list of strings, sliding each new line up from below while the
 * old one leaves through the top. setData loads the list and shows its first item at once;
 * startAutoSwitch posts a delayed message whose handler advances one item and reposts itself,
 * until stopAutoSwitch removes it. The delay and animation duration are static, so setting them on
 * one instance changes the defaults for every instance.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valvanor.tiananyungu.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoSwitchText extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Static and changed by setAutoSwitchDelay, so a new delay becomes the default for every
     * instance.
     */
    private static long DELAYTIME_MILLS = 2000;
    /**
     * Read when the animations are built and again on every repost, so setAnimationDuration
     * lengthens the interval at once but leaves the running animations at their old duration until
     * setDefaultAnimation runs again.
     */
    private static long DURATION_MILLIS = 1200;

    private static final int SWITCH_MSG = 0;

    private float mTextSize = 0;
    private int mTextColor = 0;
    private boolean isSingleLine = true;
    private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private Context mContext;

    private List<String> mDataList;
    private int mCurrentPosition;
    private long mSwitchDelay = DELAYTIME_MILLS;

    private Handler mHandler;


    public AutoSwitchText(Context context) {
        this(context, null);
    }

    public AutoSwitchText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mHandler = new SwitchHandler(this);
        mDataList = new ArrayList<String>();
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoTextSwitcher);
            // Attributes are read by position in the AutoTextSwitcher styleable; a size or color
            // of 0 counts as not set in makeView, so an explicitly transparent color is ignored.
            mTextSize = ta.getDimension(3, 0);
            mTextColor = ta.getColor(2, 0);
            isSingleLine = ta.getBoolean(1, true);
            mGravity = ta.getInt(0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ta.recycle();
        }

        setDefaultAnimation();
        // Must come after the fields above are filled, because the switcher calls makeView at once
        // to build its two TextViews.
        setFactory(this);
    }

    public View makeView() {
        TextView tv = new TextView(mContext);
        tv.setGravity(mGravity);
        if (mTextSize != 0)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        if (mTextColor != 0)
            tv.setTextColor(mTextColor);
        if (isSingleLine) {
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
        return tv;
    }

    //设置显示数据源
    public void setData(List<String> texts) {
        // A null or empty list is ignored and the old items stay; otherwise the list is replaced
        // and the first item shown without animation, while a running auto switch keeps going from
        // it.
        if (texts != null && texts.size() > 0) {
            mDataList.clear();
            mDataList.addAll(texts);
            mCurrentPosition = 0;
            setCurrentText(mDataList.get(0));
        }
    }

    public void setLine(String line) {
        // Appends without changing what is shown; the line appears only when switchOnce reaches
        // its position.
        mDataList.add(line);
    }

    public void startAutoSwitch() {
        startAutoSwitch(DELAYTIME_MILLS);
    }

    public void startAutoSwitch(long delayMills) {
        if (mDataList.size() < 2) return;
        mSwitchDelay = delayMills;
        sendSwitchMessage(delayMills);
    }

    public void startAutoSwitch(List<String> texts) {
        setData(texts);
        startAutoSwitch();
    }

    public void startAutoSwitch(List<String> texts, long delayMills) {
        setData(texts);
        startAutoSwitch(delayMills);
    }

    public void stopAutoSwitch() {
        mHandler.removeMessages(SWITCH_MSG);
    }

    public void setAutoSwitchDelay(long millis) {
        DELAYTIME_MILLS = millis;
        mSwitchDelay = millis;
    }

    public void setAnimationDuration(long millis) {
        DURATION_MILLIS = millis;
    }
    public void setDefaultAnimation() {
        Animation inAnim = new PortraitTranslateAnimation(true);
        inAnim.setDuration(DURATION_MILLIS);
        inAnim.setFillAfter(false);
        inAnim.setInterpolator(new AccelerateInterpolator());

        Animation outAnim = new PortraitTranslateAnimation(false);
        outAnim.setDuration(DURATION_MILLIS);
        outAnim.setFillAfter(false);
        outAnim.setInterpolator(new AccelerateInterpolator());

        setInAnimation(inAnim);
        setOutAnimation(outAnim);
    }

    public void setInOutAnimation(Animation in, Animation out) {
        setInAnimation(in);
        setOutAnimation(out);
    }

    private void sendSwitchMessage(long millis) {
        // Removing first keeps at most one switch pending, so calling startAutoSwitch twice does
        // not double the rate.
        mHandler.removeMessages(SWITCH_MSG);
        mHandler.sendEmptyMessageDelayed(SWITCH_MSG, millis);
    }

    private void switchOnce() {
        int size = mDataList.size();
        if (size == 0) return;
        mCurrentPosition++;
        // Wraps to the start: with three items the position goes 0, 1, 2, 0, and setText animates
        // each change.
        if (mCurrentPosition == size) {
            mCurrentPosition = 0;
        }
        setText(mDataList.get(mCurrentPosition));
    }

    private static class SwitchHandler extends Handler {
        /**
         * Holds the view weakly so a pending message does not keep it alive; once it is collected,
         * the loop ends.
         */
        private final WeakReference<AutoSwitchText> ownerRef;

        public SwitchHandler(AutoSwitchText owner) {
            ownerRef = new WeakReference<AutoSwitchText>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SWITCH_MSG) {
                AutoSwitchText owner = ownerRef.get();
                if (owner != null) {
                    owner.switchOnce();
                    // The next switch waits for the delay plus the animation time, e.g. 2000 +
                    // 1200 = 3200 ms with the defaults.
                    owner.sendSwitchMessage(owner.mSwitchDelay + DURATION_MILLIS);
                }
            }
        }
    }

    public class PortraitTranslateAnimation extends Animation {
        private int mFromYType = ABSOLUTE;
        private int mToYType = ABSOLUTE;
        private float mFromYDelta;
        private float mToYDelta;

        private boolean in = true;

        public PortraitTranslateAnimation(boolean in) {
            this.in = in;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float dy = mFromYDelta;
            if (mFromYDelta != mToYDelta) {
                dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
            }
            t.getMatrix().setTranslate(0, dy);
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            // Offsets are ABSOLUTE, so resolveSize returns them as given: for a 40 px view the
            // incoming text moves from 40 to 0 and the outgoing one from 0 to -40.
            if (in) {
                mFromYDelta = resolveSize(mFromYType, height,
                        height, parentHeight);
                mToYDelta = resolveSize(mToYType, 0, height,
                        parentHeight);
            } else {
                mFromYDelta = resolveSize(mFromYType, 0, height,
                        parentHeight);
                mToYDelta = resolveSize(mToYType, -height, height,
                        parentHeight);
            }
        }
    }
}

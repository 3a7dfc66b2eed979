/*
 * Draws a row of page-indicator dots for a ViewPager: one inactive dot per adapter page, with one
 * active dot drawn over them for the current page. setViewPager registers this view as the pager's
 * page-change listener; each scroll, selection and state event is stored and then passed on to an
 * optional listener set with setOnPageChangeListener. Radius, spacing, colours, styles and a
 * fade-out time come from XML attributes. When fadeOutTime is positive, events that reveal the
 * view restart a background timer whose finish fades the view out and sets it GONE. Without a
 * pager, measuring and drawing assume three pages.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.valvanor.tiananyungu.R;

@SuppressWarnings("deprecation")
public class CircleFlowIndicator extends View implements AnimationListener, OnPageChangeListener {

    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    /**
     * mRadius places dot centres and sets the measured size; the active and inactive radii start
     * equal to it and shrink by half a stroke width for stroked styles.
     */
    private float mRadius = 4;
    private float mRadiusInactive = 4;
    private float mRadiusActive = 4;
    /**
     * Distance between dot centres: the configured gap plus one active diameter, added in each
     * constructor.
     */
    private float spacing = 4;
    /**
     * Fade delay counted in timer ticks of at least one millisecond each; zero or less disables
     * fading.
     */
    private int fadeOutTime = 0;

    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int currentScroll = 0;
    private int currentPosition = 0;
    /**
     * Pager width minus its horizontal padding and both fading edges, refreshed on each scroll
     * event.
     */
    private int flowWidth = 0;

    private FadeTimer timer;
    private Animation animation;
    /**
     * Listener handed to the fade animation; it defaults to this view, so onAnimationEnd hides it.
     */
    public AnimationListener animationListener = this;

    private ViewPager mViewPager;

    private OnPageChangeListener mListener;

    private boolean mCentered = false;
    /**
     * When false the active dot sits on currentPosition and scroll events reveal the view; when
     * true it is placed from mPageOffset and page selection reveals the view instead.
     */
    private boolean mSnap = false;

    private float mPageOffset;
    private int mScrollState;

    public CircleFlowIndicator(Context context) {
        super(context);
        // With the default radius and gap of 4, spacing becomes 4 + 2 * 4 = 12, so dot centres sit
        // at 4, 16 and 28 past the left padding.
        spacing += mRadiusActive * 2;
        initColors(Color.WHITE, Color.WHITE, STYLE_FILL, STYLE_STROKE);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        final int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
        int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE);
        final int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
        // The default inactive colour is a translucent white.
        int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inActiveColor, 0x44FFFFFF);

        mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
        mRadiusInactive = mRadius;
        mRadiusActive = mRadius;

        spacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, 4);
        // The step is taken from the active radius before initColors shrinks it, so stroked styles
        // do not change the spacing.
        spacing += mRadiusActive * 2;

        fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);

        initColors(activeColor, inactiveColor, activeType, inactiveType);
    }

    /**
     * Any type other than STYLE_FILL makes inactive dots stroked, and any type other than
     * STYLE_STROKE makes active dots filled.
     */
    private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {

        if (inactiveType != STYLE_FILL) {
            mPaintInactive.setStyle(Style.STROKE);
            float strokeWidth = mPaintInactive.getStrokeWidth();
            // A stroke width of 0 falls back to 1 / density: at density 2 that is 0.5, and radius
            // 4 shrinks by 0.25 to 3.75, keeping the outer edge of the centred stroke at the
            // nominal radius.
            if (strokeWidth == 0.0f) {
                strokeWidth = 1.0f / getResources().getDisplayMetrics().density;
            }
            mRadiusInactive -= strokeWidth / 2.0f;

        } else {
            mPaintInactive.setStyle(Style.FILL);
        }
        mPaintInactive.setColor(inactiveColor);


        if (activeType != STYLE_STROKE) {
            mPaintActive.setStyle(Style.FILL);

        } else {
            mPaintActive.setStyle(Style.STROKE);
            float strokeWidth = mPaintInactive.getStrokeWidth();
            if (strokeWidth == 0.0f) {
                strokeWidth = 1.0f / getResources().getDisplayMetrics().density;
            }
            mRadiusActive -= strokeWidth / 2.0f;
        }
        mPaintActive.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Falls back to three dots with no pager; setViewPager only accepts a pager that has an
        // adapter at that moment.
        int count = 3;
        if (mViewPager != null) {
            count = mViewPager.getAdapter().getCount();
        }
        int paddingLeft = getPaddingLeft();
        float left = paddingLeft;
        for (int i = 0; i < count; i++) {
            // Inactive centres step by spacing from the left padding, all on one row at top
            // padding plus radius.
            float dX = left + mRadius + i * spacing;
            float dY = getPaddingTop() + mRadius;
            canvas.drawCircle(dX, dY, mRadiusInactive, mPaintInactive);

        }
        float dX;
        if (!mSnap) {
            // The active dot lands exactly on the selected page's inactive dot, so it jumps on
            // selection instead of sliding.
            dX = left + mRadius + (currentPosition * spacing);
        } else {
            // flowWidth cancels out, giving left + mRadius + mPageOffset * spacing: offset 0.5
            // with spacing 12 puts the centre 6 past the first dot.
            dX = left + mRadius + ((flowWidth != 0) ? (mPageOffset * flowWidth * spacing) / flowWidth : 0.0f);
        }
        float dY = getPaddingTop() + mRadius;
        // Draw the filled circle according to the current scroll
        canvas.drawCircle(dX, dY, mRadiusActive, mPaintActive);

    }

    /**
     * Records the pager width; without snap, each call reveals the view, restarts the fade timer
     * and redraws.
     */
    public void onScrolled(int h) {
        currentScroll = h;
        flowWidth = getChildWidth(mViewPager);
        if (!mSnap) {
            setVisibility(View.VISIBLE);
            resetTimer();
            invalidate();
        }
    }

    public void setViewPager(ViewPager view) {

        // The fade timer is restarted even when the same pager is passed again, before the early
        // return.
        resetTimer();

        if (mViewPager == view) {
            return;
        }

        if (mViewPager != null) {
            // Detaches this indicator from the previous pager before switching to the new one.
            mViewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        // Read from the pager's current width, which is 0 before the pager is laid out; onScrolled
        // refreshes it later.
        flowWidth = getChildWidth(mViewPager);
        invalidate();

    }

    private int getWidthPadding(ViewPager pager) {
        return pager.getPaddingLeft() + pager.getPaddingRight() + pager.getHorizontalFadingEdgeLength() * 2;
    }

    public int getChildWidth(ViewPager pager) {
        return pager.getWidth() - getWidthPadding(pager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Unless EXACTLY, the width fits all dots: no padding, radius 4, spacing 12 and three pages
     * give 8 + 2 * 12 = 32, capped by specSize under AT_MOST.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int count = 3;
            if (mViewPager != null) {
                count = mViewPager.getAdapter().getCount();
            }
            // Estimate width
            result = (int) (getPaddingLeft() + getPaddingRight() + mRadius * 2 + (count - 1) * spacing);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Outside EXACTLY the height is one diameter plus vertical padding plus one: radius 4 and no
     * padding give 9.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            return specSize;
        } else {
            // Estimate height
            int result = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
            return result;
        }
    }

    /**
     * Set fill color.
     */
    public void setFillColor(int fillColor) {
        // Colours the active dot whatever style it was given.
        mPaintActive.setColor(fillColor);
        invalidate();
    }

    /**
     * Set stroke color.
     */
    public void setStrokeColor(int strokeColor) {
        // Colours the inactive dots whatever style they were given.
        mPaintInactive.setColor(strokeColor);
        invalidate();
    }

    /**
     * Does nothing when fadeOutTime is 0 or less; otherwise zeroes the running timer's tick count,
     * or starts a new timer when none is running.
     */
    private void resetTimer() {
        if (fadeOutTime > 0) {
            if (timer != null && timer.running) {
                timer.resetTimer();

            } else {
                timer = new FadeTimer();
                timer.execute();
            }
        }
    }

    // Fadeout timer, fades out view when certain time has elapsed without
    // scrolling
    private class FadeTimer extends AsyncTask<Void, Void, Void> {
        private boolean running = true;
        private int elapsedTicks = 0;

        public void resetTimer() {
            elapsedTicks = 0;
        }

        protected Void doInBackground(Void... params) {

            while (running) {
                try {
                    // Each tick sleeps at least one millisecond, so fadeOutTime 500 fades after at
                    // least half a second without a reset.
                    Thread.sleep(1);
                    elapsedTicks++;

                    // resetTimer from the UI thread sets elapsedTicks back to 0, restarting the
                    // countdown from that tick.
                    if (elapsedTicks == fadeOutTime) {
                        running = false;
                    }

                } catch (InterruptedException e) {
                    // An interrupt only prints the trace; the loop keeps ticking until the count
                    // is reached.
                    e.printStackTrace();
                }

            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Loads the platform fade_out animation and starts it on this view; animationListener
            // receives its end.
            animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            animation.setAnimationListener(animationListener);
            startAnimation(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE frees the layout space. Scrolling without snap, or onPageSelected in snap mode,
        // makes the view visible again.
        setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    // ViewPager.OnPageChangeListener methods

    /**
     * Stores the page offset, updates the scroll state and forwards the event.
     *
     * @param position             Position index of the first page currently being displayed.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored before onScrolled so the redraw it may trigger uses the new offset.
        mPageOffset = positionOffset;

        onScrolled(positionOffsetPixels);

        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Stores the selected position and forwards the event.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // The selection is stored in every mode; only snap mode reveals and redraws here, while
        // the other mode relies on scroll events for that.
        this.currentPosition = position;
        if (mSnap) {
            setVisibility(View.VISIBLE);
            resetTimer();
            invalidate();
        }

        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    /**
     * Stores the scroll state and forwards the event.
     *
     * @param state The new scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}

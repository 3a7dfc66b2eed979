/*
 * Keeps two values from the pager, the page at the left of a swipe and the fraction moved towards
 * the next page, and onDraw draws the indicator from them. onPageScrolled updates them on every
 * frame of a swipe, while onPageSelected snaps them, recolours the titles and scrolls the strip to
 * centre the new tab. notifyDataSetChanged rebuilds the titles and reads mPager, so setViewPager
 * must be called first.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles for a ViewPager, one per page title of its adapter, with a line under the
 * selected one. Tapping a title shows its page; swiping moves the line and the colours.
 */
public class PagerSlidingTabStrip2 extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    /**
     * Its colour is set only by setTextColorSelected; until then it draws in Paint's default
     * black, which matches the default selected text colour.
     */
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    /**
     * Index of the tab the indicator starts from, and the tab whose title gets the selected
     * colour.
     */
    private int mCurrentPosition;
    /**
     * Ranges from 0 up to below 1: how far the swipe has moved from mCurrentPosition towards the
     * next page.
     */
    private float mCurrentOffset;
    private int mTextColorSelected = Color.BLACK;
    private int mTextColorNormal = Color.GRAY;
    /**
     * 2 dp in pixels: the thickness of the indicator along the bottom edge.
     */
    private final int mIndicatorHeight;

    public PagerSlidingTabStrip2(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this call the indicator would never be
        // drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    public void setTextColorSelected(int color) {
        mTextColorSelected = color;
        // The indicator shares the selected title colour.
        mIndicatorPaint.setColor(color);
        updateTabColors();
    }

    public void setTextColorNormal(int color) {
        mTextColorNormal = color;
        updateTabColors();
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position is the page at the left of the swipe, so swiping back from page 2
                // reports position 1 with an offset falling from 1 towards 0.
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                // Redraws only the indicator; the title colours change in onPageSelected.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentOffset = 0;
                updateTabColors();
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the tab: a 200 px tab at left 600 in a 400 px strip scrolls to 500.
                    // HorizontalScrollView clamps targets out of range, such as negative ones near
                    // the first tab.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the titles from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // Reads the adapter afresh each time, so calling this after the adapter's count or titles
        // change brings the tabs up to date.
        PagerAdapter adapter = mPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title shows as an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Equal weights together with fillViewport make the tabs share the strip's width.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Resyncs with the pager, since the old position may not fit the rebuilt tabs.
        mCurrentPosition = mPager.getCurrentItem();
        updateTabColors();
        invalidate();
    }

    /**
     * Called from both colour setters as well, so a colour change reaches the existing titles at
     * once.
     */
    private void updateTabColors() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(
                    i == mCurrentPosition ? mTextColorSelected : mTextColorNormal);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index out of range, e.g. before any tabs exist, and then
        // nothing is drawn.
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Moves both edges towards the next tab: with tabs at 0–100 and 100–250 and an offset of
        // 0.4, the line runs from 40 to 160.
        if (next != null && mCurrentOffset > 0) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // Drawn in content coordinates along the bottom, so the line scrolls with the tabs.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}

/*
 * Builds its tabs in setViewPager from the adapter's count and titles, and keeps the selection in
 * step both ways: a tab's click calls setCurrentItem, and a page-change listener on the pager
 * calls selectTab. The tabs sit in one LinearLayout inside the scroll view, weighted equally so
 * that together they fill the strip. Pages added to the adapter later get no tab unless
 * setViewPager runs again.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles: tapping a tab
 * shows its page, and the tab of the shown page is highlighted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#1976D2");
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the visible width, so the equal weights spread short titles
        // across it instead of leaving them bunched at the left.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // Checked before any listener or tab is added, though the pager field has already been
        // set.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Clears the tabs from an earlier call so that none are duplicated.
        tabsContainer.removeAllViews();
        // 12 dp in pixels, used on every side, e.g. 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab the same width whatever the length of its
            // title.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Highlights the pager's current page, since onPageSelected fires only on later changes.
        selectTab(pager.getCurrentItem());
    }

    /**
     * Sets the selected state, which state-list backgrounds can use, as well as the text colour. A
     * position with no tab leaves every tab unselected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            ((TextView) tab).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}

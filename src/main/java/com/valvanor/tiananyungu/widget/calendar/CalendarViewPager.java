/*
 * A ViewPager of month pages that works only after initView, which creates the
 * CalendarPageAdapter, wires page-change handling and then moves to the middle page. When a page
 * is selected, it finds that page's ScheduleView by the id equal to its position. It then reads
 * the grid adapter's shown year and month and forwards them to the custom listener. nextPage and
 * prePage move one page, staying within 0..MAX_MONTH-1.
 */
package com.valvanor.tiananyungu.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import timber.log.Timber;

/**
 * 日历滑动：使用ViewPager实现月份的左右滑动。
 * ViewPager的直接子View是ScheduleView
 * <p/>
 * ViewPager -- ScheduleView -- CalendarGridView -- CalendarGridAdapter
 */
public class CalendarViewPager extends ViewPager {

    Context mContext;
    private CalendarPageAdapter mCardPagerAdapter;
    private CalendarViewPager.OnPageChangeListener listener;

    public CalendarViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarViewPager(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Call once after construction; before it there is no adapter and no page handling.
     */
    public void initView() {
        long st = System.currentTimeMillis();
        mCardPagerAdapter = new CalendarPageAdapter(mContext);
        mCardPagerAdapter.setViewPager(this);
        setAdapter(mCardPagerAdapter);
        // This resolves to ViewPager's own listener setter, because the argument is a
        // ViewPager.OnPageChangeListener. The same-named overload below takes the custom interface
        // and only stores it.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages use their position as view id, set in CalendarPageAdapter.instantiateItem.
                // If that page is not attached, the lookup gives null and nothing is reported.
                ScheduleView view = (ScheduleView) findViewById(position);
                if (view != null) {
                    CalendarGridView mGV = view.getCaGV();
                    if (mGV != null) {
                        CalendarGridAdapter gA = (CalendarGridAdapter) mGV.getAdapter();
                        String scheduleYear = gA.getShowYear();
                        String scheduleMonth = gA.getShowMonth();

                        // Both callbacks fire only when the page view, its grid and the listener
                        // are all present.
                        if (listener != null) {
                            listener.onMonthChanged(view, scheduleYear, scheduleMonth);
                            listener.onPageSelected(position);
                        }
                    }

                }
            }

        });

        // Posted to the UI thread's message queue, so the jump to page PRE runs after initView
        // returns rather than inside it.
        post(new Runnable() {

            @Override
            public void run() {
                // 默认在中间页
                setCurrentItem(CalendarPageAdapter.PRE);
            }
        });
        Timber.e("CalendarViewPager初始化耗时: " + (System.currentTimeMillis() - st));
    }

    /**
     * 翻到下一页
     */
    public void nextPage() {
        // On the last page this does nothing; prePage does the same on page 0.
        if ((getCurrentItem() + 1) < CalendarPageAdapter.MAX_MONTH) {
            setCurrentItem(getCurrentItem() + 1);
        }
    }

    /**
     * 翻到上一页
     */
    public void prePage() {
        if ((getCurrentItem() - 1) >= 0) {
            setCurrentItem(getCurrentItem() - 1);
        }
    }

    public CalendarPageAdapter getCardPagerAdapter() {
        return mCardPagerAdapter;
    }

    public interface OnPageChangeListener {
        void onMonthChanged(ScheduleView scheduleView, String scheduleYear, String scheduleMonth);

        void onPageSelected(int page);
    }

    /**
     * Stores the custom listener that onPageSelected calls; this is separate from ViewPager's own
     * listener.
     */
    public void setOnPageChangeListener(CalendarViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

}

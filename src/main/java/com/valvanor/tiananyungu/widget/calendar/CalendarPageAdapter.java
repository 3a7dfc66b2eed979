/*
 * Supplies the 25 month pages of the calendar pager, each a ScheduleView for the month at offset
 * position - PRE from today's month. It also keeps a static map from year-month string to page
 * position, filled by each CalendarGridAdapter constructor, so callers can find which page holds a
 * month.
 */
package com.valvanor.tiananyungu.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CalendarPageAdapter extends PagerAdapter {

    public static final int MAX_MONTH = 25;
    /**
     * Page 12 is the current month; pages 0 and 24 are 12 months before and after it.
     */
    public static final int PRE = 12; //以当前月为基准，前后各保留12个月

    //持有日期到页面位置的映射
    private static Map<String, Integer> mDate2View = new HashMap<String, Integer>();
    private ViewPager mViewPager;
    private Context mContext;

	//跳转到的年份
    private int jumpYear = 0;


    public CalendarPageAdapter(Context context) {
        mContext = context;
    }


    /**
     * The map is static and shared by every adapter instance; binding the same month again
     * overwrites its position.
     */
    public static void bindDate2View(String date, int viewId) {
        mDate2View.put(date, viewId);
    }

    /**
     * Returns null for a month whose page has not been created yet.
     */
    public Integer getViewPosition(String date) {
        return mDate2View.get(date);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        long st = System.currentTimeMillis();
        ScheduleView schedulerView = new ScheduleView(mContext);
        schedulerView.setCalendarPageAdapter(this);
        // The page type comes from the host Activity's intent extra "schedule_type"; it is 0 when
        // the extra is absent or the context is not an Activity.
        int schedule_type = 0;
        if (mContext instanceof Activity) {
            schedule_type = ((Activity) mContext).getIntent().getIntExtra("schedule_type", 0);
        }
        // jumpYear is never changed in this class, so it stays 0. The page id is then set to its
        // position, which CalendarViewPager uses to find the page again.
        schedulerView.init(position - PRE, jumpYear, schedule_type);
        //使用id作为页数的标记
        schedulerView.setId(position);

        container.addView(schedulerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Timber.e("CalendarPageAdapter instantiateItem 初始化耗时: " + (System.currentTimeMillis() - st));
        return schedulerView;
    }

    //页面被销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return MAX_MONTH;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // Each page object is its view itself.
        return arg0 == arg1;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }


}

/*
 * Shows a swipeable month calendar with a month title and a button that adds a schedule entry for
 * the selected date. onCreateView sets today, the current month and the selected date from the
 * system clock. Swiping to another month updates the title and the selected date, and a sticky
 * ScheduleEvent moves the pager to a requested month. Other code can reach the most recently
 * created fragment through the static getInstance and change the date passed on through setDate.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.activity.schedule.ScheduleAddActivity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ScheduleEvent;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.widget.calendar.CalendarViewPager;
import com.valvanor.tiananyungu.widget.calendar.ScheduleView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日程表
 */
public class ScheduleFragment extends BaseDelayFragment {

    @BindView(R.id.add_schedule_tv)
    TextView mAddBtn;
    @BindView(R.id.calendar_currentMonth)
    TextView mCurrrentMonth;//当前月份
    @BindView(R.id.calendar_viewpager)
    CalendarViewPager mViewPager;//滑动视图
    /**
     * Holds a four-digit year, a dash and the month, with the day dropped.
     */
    private String currentMonth;//当前滑动到的月份
    /**
     * Date passed to ScheduleAddActivity. It is today while the initial month is shown, and
     * otherwise the first day of the shown month.
     */
    private String selectedDate;
    private String initialMonth;//初始化的月份
    private String today;

    /**
     * Reassigned every time onCreateView runs, and null until the first view is created.
     */
    private static ScheduleFragment instance;

    public ScheduleFragment() {
    }

    public static ScheduleFragment newInstance19() {
        return new ScheduleFragment();
    }

    public void setDate(String date) {
        this.selectedDate = date;
    }

    public static ScheduleFragment getInstance() {
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_pages, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        instance = this;
        Date date = new Date();
        mCurrrentMonth.setText(new SimpleDateFormat("yyyy " + getString(R.string.year) + " MM")
                .format(date));
        //获取系统当前时间，并且初始化当前月份
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        today = selectedDate;
        // Cutting at the last dash drops the day part of "yyyy-MM-dd", which leaves "yyyy-MM".
        currentMonth = selectedDate.substring(0, selectedDate.lastIndexOf("-"));
        initialMonth = currentMonth;
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        // A schedule_type extra of 1 in the host activity's intent hides the add button. A missing
        // extra reads as 0 and leaves the button visible.
        if (getActivity().getIntent().getIntExtra("schedule_type", 0) == 1) {
            mAddBtn.setVisibility(View.GONE); //隐藏新建日程的入口
        }
        return view;
    }

    CalendarViewPager.OnPageChangeListener onPageChangeListener = new CalendarViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onMonthChanged(ScheduleView gridView1, String currentYear, String currentMonth) {
            //设置当前的年月
            int monthInt = Integer.parseInt(TextUtils.isEmpty(currentMonth) ? "0" : currentMonth);
            String month = StringUtil.formatTwoDigits(monthInt);
            mCurrrentMonth.setText(currentYear + " " + getString(R.string.year) + " "
                    + month + getString(R.string.month));
            // The month is stored in the same year-dash-month form as initialMonth, so the
            // equality check below can match it.
            ScheduleFragment.this.currentMonth = currentYear + "-" + month;
            ScheduleFragment.this.selectedDate = ScheduleFragment.this.currentMonth + "-01";
            // Returning to the month the calendar opened on restores today as the selected date,
            // instead of the first day of that month.
            if (initialMonth.equals(ScheduleFragment.this.currentMonth)) {
                selectedDate = today;
            }
        }
    };

    @Override
    public void initData2() {
        setInitStatus(InitStatus.loading);
        // Builds the pager pages during the delayed load. Status becomes success straight away
        // because nothing asynchronous is awaited.
        mViewPager.initView();
        setInitStatus(InitStatus.success);
    }


    @OnClick(R.id.add_schedule_tv)
    void add() {
        Intent intent = new Intent(getActivity(), ScheduleAddActivity.class);
        intent.putExtra("date", selectedDate);
        // Starts the activity through MainActivity's instance with request code 185, so the result
        // goes to MainActivity and not to this fragment.
        MainActivity.getInstance().startActivityForResult(intent, 185);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScheduleEvent event) {
        // Sticky event. A null event, an empty month or the month already shown changes nothing,
        // nor does one delivered on registering, before currentMonth is set (the calendar then
        // opens on this month). A month with no pager position is ignored.
        if (event != null && !TextUtils.isEmpty(event.getMonth())) {
            if (currentMonth != null && !currentMonth.equals(event.getMonth())) {
                Integer position = mViewPager.getCardPagerAdapter().getViewPosition(event.getMonth());
                if (position != null) {
                    mViewPager.setCurrentItem(position);
                }
            }
        }
    }
}

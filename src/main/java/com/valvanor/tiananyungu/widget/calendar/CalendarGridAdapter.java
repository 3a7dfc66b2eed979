/*
 * Builds the 42-cell month grid for one calendar page and binds each cell's day number, today
 * marker, schedule dot, selection state and text color. The constructor turns a page offset plus
 * today's month into the page's year and month, and registers that month's page position in
 * CalendarPageAdapter. The cell list stays empty until getCalendar fills it. addMarks and
 * setSelectPos change state that bindViews reads; the grid shows the change only after
 * notifyDataSetChanged, which addMarks calls itself. The start and end position getters give the
 * in-month cell range, shifted by 7, that CalendarGridView uses to route taps.
 */
package com.valvanor.tiananyungu.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.model.schedule.ScheduleDayEntity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CalendarGridAdapter extends LazyBaseAdapter<ScheduleDayEntity> {

    /**
     * Six rows of seven columns, enough for any month's leading, own and trailing days.
     */
    private static final int GIRD_SIZE = 42;

    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth = 0;      //某月的天数
    private int dayOfWeek = 0;        //某月第一天是星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    private SpecialCalendar specialCalendar = null;
    private Resources res = null;
    private Drawable drawable = null;

    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";
    /**
     * Grid index of today's cell. getweek sets it only when the system date falls in the shown
     * month, and nothing resets it, so otherwise it keeps its earlier value (starting at -1, which
     * matches no cell).
     */
    private int currentFlag = -1;    //用于标记当天

    /**
     * Grid index of the selected cell, -1 for none; set from CalendarGridView taps.
     */
    private int mSelectPos = -1;

    private String showYear = "";      //用于在头部显示的年份
    private String showMonth = "";
    private String animalsYear = "";
    private String leapMonth = "";     //闰哪一个月
    private String cyclical = "";      //天干地支

    /**
     * Today's parts as unpadded strings from "yyyy-M-d", so getweek can compare them directly with
     * String.valueOf of its ints.
     */
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";

    /**
     * Dates that have schedules, keyed in the same form as ScheduleDayEntity.date; only whether a
     * key is present is checked, the stored value is never read.
     */
    private Map<String, String> marksMap = new HashMap();

    public int getSelectPos() {
        return mSelectPos;
    }

    /**
     * Backing list for the grid; the constructor makes it the adapter's mData, so getweek's clear
     * and refill reach the adapter without reassigning anything.
     */
    List<ScheduleDayEntity> entities = new ArrayList<ScheduleDayEntity>();

    public CalendarGridAdapter(Context context, int monthPos, int jumpYear,
                               int year_c, int month_c, int day_c) {
        super(context);
        long st = System.currentTimeMillis();
        res = context.getResources();
        mData = entities;

        String time = new SimpleDateFormat("yyyy-M-d").format(new Date());
        String date[] = time.split("-");
        sys_year = date[0];
        sys_month = date[1];
        sys_day = date[2];

        specialCalendar = new SpecialCalendar();

        // Normalises today's month plus the page offset into a month of 1..12 and a year. With
        // month 3 and offset 9 the sum is 12, remainder 0, so it stays December of the same year.
        // With offset -4 the sum is -1, giving year-1 + (-1/12 = 0) and -1%12+12 = 11, November of
        // the previous year. Offset -3 gives 0, which lands on December of the previous year.
        int stepYear = year_c ;
        int stepMonth = monthPos + month_c ;
        if(stepMonth > 0){
            int value = stepMonth % 12;
            if(value == 0){
                stepYear = stepYear + stepMonth/12 -1 ;
                stepMonth = 12;
            }else{
                stepYear = stepYear + stepMonth/12 ;
                stepMonth = stepMonth%12 ;
            }
        }else{
            stepYear = stepYear - 1 + stepMonth/12 ;
            stepMonth = stepMonth%12 + 12 ;
        }

        currentYear = String.valueOf(stepYear); //得到当前的年份
        currentMonth = String.valueOf(stepMonth); //得到本月 （monthPos为滑动的次数，每滑动一次就增加一月或减一月）
        currentDay = String.valueOf(day_c); //得到当前日期是哪天

        // Records that this year-month sits on pager position monthPos + PRE, so
        // CalendarPageAdapter.getViewPosition can map a month string back to its page.
        CalendarPageAdapter.bindDate2View(currentYear + "-" + StringUtil.formatDatePart(stepMonth), monthPos + CalendarPageAdapter.PRE);

        Timber.e("CalendarGridAdapter init() 耗时: " + (System.currentTimeMillis() - st));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.calendar_item;
    }

    @Override
    public View bindViews(ViewHolder holder, final int position) {
        TextView name = (TextView) holder.findView(R.id.name);
        ImageView cc_has_schedule = (ImageView) holder.findView(R.id.cc_has_schedule);
        ImageView icon = (ImageView) holder.findView(R.id.icon);

        ScheduleDayEntity entity = getItem(position);
        name.setText(String.valueOf(entity.dayNumber));

        //当天
        if (currentFlag == position) {//设置当天的背景
            name.setTextColor(Color.WHITE);
            icon.setImageResource(R.drawable.cc_ic_calendar_today);
            // Today's dot is cleared here, but setMarker below sets it again from marksMap.
            cc_has_schedule.setImageResource(0);
        } else {
            icon.setImageResource(0);
        }

        //日历点 mark
        setMarker(cc_has_schedule, entity);

        //选择
        //选中了
        if (mSelectPos == position) {
            // This runs after setMarker on purpose, because setMarker sets the entity's
            // hasSchedule flag that these checks read. The selected cell gets the selected ring,
            // plus the bottom dot variant if it has a schedule.
            icon.setImageResource(R.drawable.cc_ic_calendar_selected);
            if (entity.hasSchedule())
                cc_has_schedule.setImageResource(R.drawable.cc_ic_calendar_selected_bottom);
        } else if (entity.hasSchedule() && currentFlag != position) {//有日程
            // An unselected scheduled cell gets the plain dot, except today's cell, which gets the
            // bottom variant that fits its today icon.
            cc_has_schedule.setImageResource(R.drawable.cc_ic_calendar_has_schedule);
        } else if (entity.hasSchedule() && currentFlag == position) {//有日程
            cc_has_schedule.setImageResource(R.drawable.cc_ic_calendar_selected_bottom);
        } else {
            cc_has_schedule.setImageResource(0);
        }

        //字体颜色
        if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek) {
            // Only cells in [dayOfWeek, dayOfWeek + daysOfMonth) belong to the shown month; today
            // and the selected cell use white text over their icons.
            if (currentFlag == position) {
                name.setTextColor(Color.WHITE);
            } else if (mSelectPos == position) {
                name.setTextColor(Color.WHITE);
            } else {
                name.setTextColor(res.getColor(R.color.cc_title));
                //周末
                int i = position % 7;
                if (i == 0 || i == 6) {
                    name.setTextColor(res.getColor(R.color.cc_sub_title));
                }
            }
        } else {//非本月日期
            // Leading and trailing days of neighbouring months use the subtitle color.
            name.setTextColor(res.getColor(R.color.cc_sub_title));
        }
        return holder.convertView;
    }

    /**
     * Must run after construction before the grid shows anything: it computes month length, first
     * weekday and previous month length from currentYear and currentMonth, then fills the cells.
     * It does not call notifyDataSetChanged itself.
     */
    public void getCalendar() {
        int year = Integer.parseInt(currentYear);
        int month = Integer.parseInt(currentMonth);
        isLeapyear = specialCalendar.isLeapYear(year);            //是否为闰年
        daysOfMonth = specialCalendar.getDaysOfMonth(isLeapyear, month);  //某月的总天数
        dayOfWeek = specialCalendar.getWeekdayOfMonth(year, month);        //某月第一天为星期几
        lastDaysOfMonth = specialCalendar.getDaysOfMonth(isLeapyear, month - 1);  //上一个月的总天数
        Timber.i("DAY: " + isLeapyear + " ======  "
                + daysOfMonth + "  ============  " + dayOfWeek + "  =========   " +
                lastDaysOfMonth);
        getweek(year, month);

    }

    //将42格中每一天的数据添加到entities中
    private void getweek(int year, int month) {
        // Cleared first so a repeated call rebuilds the grid rather than appending to it. j counts
        // the trailing next-month days from 1.
        entities.clear();
        int j = 1;

        for (int i = 0; i < GIRD_SIZE; i++) {
            ScheduleDayEntity entity = new ScheduleDayEntity();

            if (i < dayOfWeek) { //前一个月
                // Leading cells count back from the previous month's end. With 31 days there and
                // dayOfWeek 3, temp = 29 and cells 0..2 show 29, 30, 31. January's leading days
                // are dated December of the previous year.
                int temp = lastDaysOfMonth - dayOfWeek + 1;
                entity.dayNumber = (temp + i);
                entity.date = (month == 1 ? year - 1 : year) + "-" + StringUtil.formatDatePart((month == 1 ? 12 : month - 1)) + "-" + StringUtil.formatDatePart(temp + i);
            } else if (i < daysOfMonth + dayOfWeek) { //本月
                // Cell i holds day i - dayOfWeek + 1, so dayOfWeek 3 puts day 1 in cell 3.
                String day = String.valueOf(i - dayOfWeek + 1); //得到的日期
                entity.dayNumber = (i - dayOfWeek + 1);
                entity.date = year + "-" + StringUtil.formatDatePart(month) + "-" + StringUtil.formatDatePart((i - dayOfWeek + 1));
                //对于当前月才去标记当前日期
                if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month))
                        && sys_day.equals(day)) {
                    //标记当前日期
                    currentFlag = i;
                }
                // Every in-month cell sets the same year and month, which the header and tap
                // callbacks read back.
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));

            } else { //下一个月
                entity.dayNumber = (j);
                // December's trailing days roll into January of the next year.
                entity.date = (month == 12 ? year + 1 : year) + "-" + StringUtil.formatDatePart((month == 12 ? 1 : month + 1)) + "-" + StringUtil.formatDatePart((j));
                j++;
            }
            Timber.i("单个日期: " + entity.date);
            entities.add(entity);
        }

    }

    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
    }

    //设置日程标记
    private void setMarker(ImageView cc_has_schedule, ScheduleDayEntity entity) {

        //该日期有日程
        if (marksMap.get(entity.date) != null) {
            // Also sets the entity's hasSchedule flag on each bind, so the flag follows the latest
            // addMarks.
            cc_has_schedule.setImageResource(R.drawable.cc_ic_calendar_has_schedule);
            entity.setHasSchedule(true);
        } else {
            cc_has_schedule.setImageResource(0);
            entity.setHasSchedule(false);
        }
    }

    public void addMarks(List<String> dates) {
        // A null list leaves the current marks untouched, while an empty list clears them all.
        if (dates == null)
            return;

        // New marks replace the old ones rather than merging with them; duplicate dates collapse
        // into one key.
        marksMap.clear();
        if (dates.size() > 0) {
            for (int i = 0; i < dates.size(); i++) {
                marksMap.put(dates.get(i), "has");
            }
        }
        notifyDataSetChanged();
    }

    public String getDateByClickItem(int position) {
        // Returns only the day number, such as "7", not a full date.
        return "" + getItem(position).dayNumber;
    }

    public int getStartPositon() {
        // Index of day 1 plus 7; CalendarGridView subtracts the 7 again when testing taps. With
        // dayOfWeek 3 and 30 days the start is 10 and the end is 39, so in-month taps are
        // positions 3 to 32.
        return dayOfWeek + 7;
    }

    public int getEndPosition() {
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    public String getShowYear() {
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    public String getShowMonth() {
        return showMonth;
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public String getCurrentYear() {
        return currentYear;
    }

    public String getCurrentMonth() {
        return currentMonth;
    }
}

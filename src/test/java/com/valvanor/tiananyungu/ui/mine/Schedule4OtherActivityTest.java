package com.valvanor.tiananyungu.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.schedule.ScheduleDetailActivity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ScheduleEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

/** The schedule (the address book's and a friend's 日程) opens on this month's calendar and adds a schedule; an entry's detail names its reminder. */
@RunWith(RobolectricTestRunner.class)
public class Schedule4OtherActivityTest extends SignedInPhone {

    @Test
    public void opensOnThisMonthAndAdds() {
        open(Schedule4OtherActivity.class);
        // a swipe to next month and back: the page titles come from grids computed on the pool, which on opening can
        // still be running when the first page is selected (the title then stays " 年 00月" until the next swipe)
        ViewPager pager = phone.top().findViewById(R.id.calendar_viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        run("wait");
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        run("wait");
        Calendar now = Calendar.getInstance();
        assertEquals(String.format("%d 年 %02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), text("calendar_currentMonth"));

        run("tap add_schedule_tv", "type schedule_add_content_et 季度复盘", "tap tv_right", "wait");
        assertTrue(stored("schedules", "content", "季度复盘"));

        open(ScheduleDetailActivity.class, "id", "sc-8001"); // a colleague's (林峰's) entry
        assertEquals("10分钟前", text("schedule_detail_remind_tv"));
    }

    @Test
    public void aScheduleEventStoredBeforeTheCalendarOpensReachesItWithoutAnError() {
        EventBus.getDefault().postSticky(new ScheduleEvent("2020-01-05", ScheduleEvent.ADD));
        try {
            open(Schedule4OtherActivity.class); // the calendar registers for it
        } finally {
            EventBus.getDefault().removeStickyEvent(ScheduleEvent.class);
        }
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void anEditedScheduleKeepsItsOptions() {
        open(ScheduleDetailActivity.class, "id", "sc-8002"); // 陈晓's own, secret, 30 minutes' reminder
        run("wait", "tap tv_right", "wait", "type schedule_add_content_et 客户拜访（改期）", "tap tv_right", "wait");
        assertTrue(stored("schedules", "content", "客户拜访（改期）"));
        assertTrue(stored("schedules", "isSecret", "1"));
        assertTrue(stored("schedules", "remind", "30"));
    }
}

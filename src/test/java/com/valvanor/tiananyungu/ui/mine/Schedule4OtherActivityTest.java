package com.valvanor.tiananyungu.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The schedule (the address book's and a friend's 日程) opens on this month's calendar and adds a schedule. */
@RunWith(RobolectricTestRunner.class)
public class Schedule4OtherActivityTest extends SignedInPhone {

    @Test
    public void opensOnThisMonthAndAdds() {
        open(Schedule4OtherActivity.class);
        Calendar now = Calendar.getInstance();
        assertEquals(String.format("%d 年 %02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), text("calendar_currentMonth"));

        run("tap add_schedule_tv", "type schedule_add_content_et 季度复盘", "tap office_title_right", "wait");
        assertTrue(stored("schedules", "content", "季度复盘"));
    }
}

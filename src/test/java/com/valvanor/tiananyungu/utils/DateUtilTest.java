/*
 * Checks DateUtil's day rules against timestamps built relative to the current time. getDayType
 * gives 1 for today, 2 for yesterday, and 0 for older or unparsable text. checkTime is true for
 * three days ago and false for yesterday or bad text. isFirstShowToday answers true only on its
 * first call of the day.
 */
package com.valvanor.tiananyungu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Day rules of the message list and the once-a-day pop-up ad. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /**
     * Moves back by whole days and keeps the clock time, so daysAgo(1) falls on yesterday's date
     * even across a month or year end.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    @Test
    public void messagesAreTodayYesterdayOrEarlier() {
        assertEquals(1, DateUtil.getDayType(daysAgo(0)));
        assertEquals(2, DateUtil.getDayType(daysAgo(1)));
        assertEquals(0, DateUtil.getDayType(daysAgo(3)));
        assertEquals(0, DateUtil.getDayType("not a time"));
        assertTrue(DateUtil.checkTime(daysAgo(3)));
        assertFalse(DateUtil.checkTime(daysAgo(1)));
        assertFalse(DateUtil.checkTime("not a time"));
    }

    @Test
    public void theDailyAdShowsOncePerDay() {
        // The second call on the same day gives false, and isFirstTimeToday then also gives false,
        // so both read the same daily mark.
        assertTrue(DateUtil.isFirstShowToday());
        assertFalse(DateUtil.isFirstShowToday());
        assertFalse(DateUtil.isFirstTimeToday());
    }
}

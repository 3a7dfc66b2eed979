/*
 * Checks StringFormatters' relative-time wording against times that are first formatted back into
 * dateTimeFormat strings. at builds those input strings, and sameDay compares calendar days
 * through dateCn. This lets the five-minute case accept the yesterday form when the test runs just
 * after midnight.
 */
package com.fenlario.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import org.junit.Test;

/** Office lists show times through StringFormatters' relative and minute formats. */
public class StringFormattersTest {

    private static String at(long millis) {
        return StringFormatters.dateTimeFormat.format(new Date(millis));
    }

    private static boolean sameDay(long a, long b) {
        return StringFormatters.dateCn.format(new Date(a)).equals(StringFormatters.dateCn.format(new Date(b)));
    }

    @Test
    public void recentTimesReadAsJustNowMinutesOrHoursAgo() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", StringFormatters.formatRelativeTime(at(now)));
        long fiveMinutes = now - 5 * 60000L;
        String minutes = StringFormatters.formatRelativeTime(at(fiveMinutes));
        if (sameDay(now, fiveMinutes)) {
            assertEquals("5分钟前", minutes);
        } else {
            assertEquals("昨天" + StringFormatters.timeMinuteFormat.format(new Date(fiveMinutes)), minutes);
        }
    }

    @Test
    public void olderDaysReadAsYesterdayTheDayBeforeOrTheDate() {
        long now = System.currentTimeMillis();
        long day = 86400000L;
        assertEquals("昨天" + StringFormatters.timeMinuteFormat.format(new Date(now - day)),
                StringFormatters.formatRelativeTime(at(now - day)));
        assertEquals("前天" + StringFormatters.timeMinuteFormat.format(new Date(now - 2 * day)),
                StringFormatters.formatRelativeTime(at(now - 2 * day)));
        // Seven days back is earlier than the day before yesterday, so the month, day and time are
        // shown instead of a word.
        assertEquals(StringFormatters.chineseMonthDayTimeFormat.format(new Date(now - 7 * day)),
                StringFormatters.formatRelativeTime(at(now - 7 * day)));
    }

    @Test
    public void unparseableTimesGiveEmptyOrUnchangedText() {
        // A date without a time does not parse as a date-time, so formatRelativeTime gives empty
        // text and parseDateTimeMillis gives 0.
        assertEquals("", StringFormatters.formatRelativeTime("2024-05-06"));
        // formatToMinute drops the seconds. Text it cannot parse comes back unchanged, and null
        // becomes empty text.
        assertEquals("2024-05-06 07:08", StringFormatters.formatToMinute("2024-05-06 07:08:09"));
        assertEquals("tomorrow", StringFormatters.formatToMinute("tomorrow"));
        assertEquals("", StringFormatters.formatToMinute(null));
        assertEquals(0, StringFormatters.parseDateTimeMillis("2024-05-06"));
    }
}

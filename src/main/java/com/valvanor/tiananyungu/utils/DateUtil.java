/*
 * Sorts message times into today, yesterday or earlier, tells night from day, and remembers in
 * preferences the last day on which the once-a-day check passed. Times are parsed with one fixed
 * pattern, and text that does not fit counts as neither today nor yesterday.
 */
package com.valvanor.tiananyungu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day rules of the message lists, the once-a-day pop-up ad and the home weather card.
 */
public class DateUtil {

    /**
     * The preference key holding the last day, as "yyyy-MM-dd", on which isFirstTimeToday returned
     * true.
     */
    private static final String AD_DAY_KEY = "ad_shown_day";

    /** The current time in milliseconds, as the text the web pages expect. */
    public static String currentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 1 when the "yyyy-MM-dd HH:mm:ss" time is today, 2 when it was yesterday, 0 otherwise (or when
     * it does not parse).
     */
    public static int getDayType(String time) {
        Date date = parse(time);
        if (date == null) {
            return 0;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return 1;
        }
        // Stepping the calendar back one day also handles month and year changes, so the first day
        // of a month matches the last day of the month before.
        today.add(Calendar.DAY_OF_YEAR, -1);
        return sameDay(day, today) ? 2 : 0;
    }

    /** Whether the message time is older than yesterday: such messages go under "earlier". */
    public static boolean checkTime(String time) {
        // The parse check keeps unparseable times out of the earlier group, even though getDayType
        // also returns 0 for them.
        return parse(time) != null && getDayType(time) == 0;
    }

    /** From 18:00 to 6:00. */
    public static boolean isNight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // So 18:00 up to 05:59 is night, and 06:00 to 17:59 is day.
        return hour >= 18 || hour < 6;
    }

    /** True the first time it is asked on a day, false for the rest of that day. */
    public static boolean isFirstTimeToday() {
        // Locale.US keeps the stored digits in ASCII whatever the device language, so the string
        // comparison stays stable.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(PrefUtil.getString(AD_DAY_KEY, ""))) {
            return false;
        }
        PrefUtil.setString(AD_DAY_KEY, today);
        return true;
    }

    public static boolean isFirstShowToday() {
        return isFirstTimeToday();
    }

    private static Date parse(String time) {
        try {
            // A new formatter is made on each call because one SimpleDateFormat instance must not
            // be shared between threads; null input is caught like bad text.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

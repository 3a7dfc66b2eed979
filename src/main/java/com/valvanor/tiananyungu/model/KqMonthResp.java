/*
 * Attendance response for a month as a list of day records. Each record holds done and normal
 * flags for morning and afternoon, the day number, place name, attendance time and date, and both
 * clock times.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class KqMonthResp extends KqResp {
    public List<DayRecord> record;

    /**
     * One day of the month; the time is a long and the date and clock times are strings.
     */
    public static class DayRecord {
        public boolean morningNormal;
        public boolean morningDone;
        public boolean afternoonNormal;
        public boolean afternoonDone;
        public int dayofmonth;
        public String placeName;
        public long workAttendanceTime;
        public int daynum;
        public String workAttendanceDate;
        public String morningtime;
        public String afternoontime;
    }
}

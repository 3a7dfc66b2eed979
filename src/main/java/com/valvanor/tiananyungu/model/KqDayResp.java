/*
 * Attendance response for one day: the base fields plus a record with the user, date, morning and
 * afternoon flags, their times and the user's real name.
 */
package com.valvanor.tiananyungu.model;

public class KqDayResp extends KqResp {
    public KqDayData RealExcelModel;

    public static class KqDayData {
        public String userId;
        public boolean morning;
        public boolean afternoon;
        public String date;
        public String morningTime;
        public String afternoonTime;
        public String realname;
    }
}

/*
 * Serializable response with a result flag, an untyped message and one activity record. The record
 * mixes strings, ints and Object fields for its times, counts, status and flags.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

public class HistroyActivityModel extends BaseModel implements Serializable {


    public boolean result;
    public Object message;
    public DataBean data;

    public static class DataBean {
        public Object activitySignUrl;
        public String endTime;
        public String createUser;
        public Object prizeName;
        public Object group;
        /**
         * Primitive ints such as joinCount, commentCount, type, status, isDel and isTop read 0
         * when absent, so a missing value looks the same as an explicit 0.
         */
        public int joinCount;
        public String location;
        public Object prizeType;
        public String startTime;
        public String historyTitle;
        /**
         * Counts such as winCount, registrationCount and standardCount are untyped and need a type
         * check before arithmetic.
         */
        public Object winCount;
        public int commentCount;
        public String parkId;
        public String rule;
        public String introduction;
        public int type;
        public Object labelList;
        public String id;
        public Object delPerson;
        public Object signDate;
        public String updateTime;
        public String createTime;
        public Object registrationStartTime;
        public Object delReason;
        public Object registrationEndTime;
        public Object openTime;
        public int status;
        public Object registrationCount;
        public String imgPath;
        public int isDel;
        public Object standardCount;
        public Object isOpen;
        public int isTop;
        public String name;
        public Object isRegistration;
        public String historyContent;
        /**
         * Flag-like fields use different types: isDel and isTop are int, isOpen and isRegistration
         * are Object, and this one is a String. Each must be checked in its own way.
         */
        public String isKqActivity;
    }
}

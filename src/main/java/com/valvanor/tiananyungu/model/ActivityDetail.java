/*
 * Holds an activity's detail response. Entity keeps its times as strings, and three helpers parse
 * them with StringFormatters.dateMinuteFormat and compare them against the current clock. Each
 * helper catches ParseException and returns false when a time cannot be parsed. A missing time
 * gives a fixed default instead, which differs by helper.
 */
package com.valvanor.tiananyungu.model;

import com.fenlario.common.utils.StringFormatters;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ActivityDetail extends BaseResult {

    public boolean isFromCCPlus;
    public Entity entity;

    public static class Entity implements Serializable {
        private static final long serialVersionUID = 5788826178214083170L;

        public List<Tag> labelList;
        public String createTime;
        public int isRegistration;
        public String registrationEndTime;
        public TopicUser sponsor;
        public String id;
        public int historyPublish;
        public boolean isJoin;
        public List<TopicUser> joinUserList;
        public int joinCount;
        public TopicUser currentUser;
        public String imgId;
        public String imgPath;
        public String imgShortPath;
        public String filePreviewUrl;
        public boolean isSponsor;
        public boolean isCale;

        public String name;
        public String startTime;
        public String endTime;
        public String location;
        public int remindMinute;
        public String introduction;
        public String rule;
        public String registrationStartTime;

        /**
         * The field and the isExpired() method share a name but are separate; the method works
         * from endTime alone.
         */
        public boolean isExpired; // 是否过期，后台接口返回

        /**
         * 判断活动是否过期, 作为isExpired的补充(后者为后台返回)
         */
        public boolean isExpired() {
            // A null endTime counts as not expired. An end time equal to now already counts as
            // expired, because the test is <=.
            long nowTime = new Date().getTime();
            if (endTime == null) return false;
            try {
                Date endTimeDate = StringFormatters.dateMinuteFormat.parse(endTime);
                if (endTimeDate != null && endTimeDate.getTime() <= nowTime) return true;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 判断报名是否开始
         */
        public boolean singUpIsStart() {
            long nowTime = new Date().getTime();
            // With no registration start time, registration is treated as open from the outset.
            if (registrationStartTime == null || "".equals(registrationStartTime)) return true;

            try {
                Date start = StringFormatters.dateMinuteFormat.parse(registrationStartTime);
                if (start != null && start.getTime() <= nowTime) return true;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 判断报名是否结束
         */
        public boolean singUpIsOver() {
            long nowTime = new Date().getTime();
            // A missing registration end time also returns true, so an entity with neither time
            // set reads as both started and over.
            if (registrationEndTime == null || "".equals(registrationEndTime)) return true;

            try {
                Date endDate = StringFormatters.dateMinuteFormat.parse(registrationEndTime);
                // For example, an end time one minute before now returns true; an unparsable value
                // ends in the catch and returns false.
                if (endDate != null && endDate.getTime() <= nowTime) return true;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}

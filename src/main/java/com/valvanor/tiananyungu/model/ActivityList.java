/*
 * Holds a page of activities with their label tabs and paging counters, and can be read back from
 * the local cache by key. ActivityEntity adds time checks that parse its time strings with
 * StringFormatters.dateMinuteFormat and compare them with the current clock. Each check returns
 * false whenever parsing fails.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.fenlario.common.utils.StringFormatters;
import com.fenlario.dao.DBHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ActivityList extends BaseResult {

    public int totalRecords;
    public List<ActivityEntity> activitylist;
    public List<ActivityTab> activityLabelList; //活动标签
    public int totalPages;
    public int currentPage;
    public int pageRows;
    public String filePreviewUrl;

    /**
     * Returns null when DBHelper has no cache DAO; otherwise returns that DAO's getCache result
     * for key, typed as ActivityList.
     */
    public static ActivityList fromLocal(String key) {
        if (DBHelper.getInstance().getCacheDao() != null)
            return DBHelper.getInstance().getCacheDao().getCache(key, ActivityList.class);
        else
            return null;
    }

    public static class ActivityEntity extends BaseModel {
        public String id;
        public String name;
        public String location;
        public String startTime;
        public String endTime;
        public String photoUrl;
        public String introduction;
        public boolean isJoin;
        public int isRegistration;
        public int historyPublish;
        public int joinCount;
        public boolean isSponsor;
        public String registrationStartTime; // 报名开始时间
        public String registrationEndTime; // 报名结束时间
        public String labelName; // 标签名
        public FreshImage imageInfo;
        public int isTop; // 是否置顶
        public int showType; // 显示样式
        public boolean isAd = false; // 是否是广告
        public int isKqActivity;

        /**
         * Unlike ActivityDetail.Entity.isExpired, a null or empty endTime is not short-circuited.
         * It becomes an empty string and is still parsed, so the answer rests on the parser: a
         * ParseException gives false.
         */
        public boolean expiration() {
            long nowTime = new Date().getTime();
            try {
                Date endTimeDate = StringFormatters.dateMinuteFormat.parse(TextUtils.isEmpty(endTime) ? "" : endTime);
                // The <= test makes an end time equal to now count as expired.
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
            // A missing start time is treated as already started.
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
            // A missing end time also returns true, so an entity with neither time reads as
            // started and over at once.
            if (registrationEndTime == null || "".equals(registrationEndTime)) return true;

            try {
                Date endDate = StringFormatters.dateMinuteFormat.parse(registrationEndTime);
                if (endDate != null && endDate.getTime() <= nowTime) return true;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * A label tab with id and name, as listed in activityLabelList.
     */
    public static class ActivityTab extends BaseModel {
        public String id;
        public String name;
    }
}

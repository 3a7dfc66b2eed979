/*
 * Push-settings response: a result flag and one PushsettingBean holding the settings record and a
 * list of per-category detail entries. Each PushSettingDetailListBean names a message category and
 * carries noticeStatus, the boolean switch for that category. pushSettingId links a detail back to
 * its parent record's id; in the sample every detail points at the same id. Field names mirror the
 * keys of the sample response, so renaming a field breaks the mapping from JSON.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class PushNewModel extends BaseModel {

    /**
     * result : true
     * pushsetting : {"id":"PP170228100209602","updateTime":null,"createTime":"2017-02-28 10:02:09.0","mobile":null,"clientId":"<client-id>","status":1,"sync":null,"ext2":null,"ext1":null,"ext4":null,"ext3":null,"ext6":null,"ext5":null,"pushSettingDetailList":[{"id":"PSD170224152816642","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224150334941","name":"我的","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224152822529","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152511707","name":"我的社区","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224152846923","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152651286","name":"我的应用","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224153524919","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152743557","name":"活动","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224153844946","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152937945","name":"通知","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224154628421","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224150651736","name":"服务","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224155251828","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152744334","name":"预约","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224155545217","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152824036","name":"我的课程","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224160139983","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152857059","name":"人才推荐","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224160244649","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224153011567","name":"点赞通知","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224160340432","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224160253416","name":"发现历史","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224160553645","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224160354784","name":"树朔课程","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170228103049317","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152820838","name":"我的发现","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170228103113269","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152841003","name":"我的周边","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170228103321708","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170228103330992","name":"活动新消息","noticeStatus":true,"imgUrl":null,"remark":null},{"id":"PSD170228103423255","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224151611140","name":"停车活动","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null}]}
     */

    public boolean result;
    /**
     * Stays null if the pushsetting key is absent, so check it before reading the details.
     */
    public PushsettingBean pushsetting;

    /**
     * The settings record. createTime and updateTime come as strings, as in the sample.
     * synDateStamp and userId are absent from the sample, so they stay null for responses shaped
     * like it.
     */
    public static class PushsettingBean extends BaseModel {
        /**
         * id : PP170228100209602
         * updateTime : null
         * createTime : 2017-02-28 10:02:09.0
         * mobile : null
         * clientId : <client-id>
         * status : 1
         * sync : null
         * ext2 : null
         * ext1 : null
         * ext4 : null
         * ext3 : null
         * ext6 : null
         * ext5 : null
         * pushSettingDetailList : [{"id":"PSD170224152816642","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224150334941","name":"我的","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224152822529","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152511707","name":"我的社区","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224152846923","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152651286","name":"我的应用","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224153524919","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152743557","name":"活动","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224153844946","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152937945","name":"通知","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224154628421","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224150651736","name":"服务","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224155251828","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152744334","name":"预约","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224155545217","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152824036","name":"我的课程","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224160139983","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152857059","name":"人才推荐","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224160244649","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224153011567","name":"点赞通知","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224160340432","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224160253416","name":"发现历史","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170224160553645","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224160354784","name":"树朔课程","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170228103049317","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152820838","name":"我的发现","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170228103113269","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224152841003","name":"我的周边","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null},{"id":"PSD170228103321708","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170228103330992","name":"活动新消息","noticeStatus":true,"imgUrl":null,"remark":null},{"id":"PSD170228103423255","pushSettingId":"PP170228100209602","classifiedMessageId":"CM170224151611140","name":"停车活动","noticeStatus":true,"imgUrl":"gtshanshuo","remark":null}]
         */

        public String id;
        public String createTime;
        public String mobile;
        public String clientId;
        /**
         * An int status. The sample carries 1, and this class interprets no value of it.
         */
        public int status;
        public String sync;
        public String synDateStamp;
        public String userId;
        /**
         * The ext fields are typed Object, so any JSON value binds without a fixed type (the
         * sample has null for each). Reading them needs an instanceof check or a cast.
         */
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public Object ext6;
        public String updateTime;
        /**
         * One entry per message category, in the order the response lists them. The sample has
         * sixteen entries, all with noticeStatus true.
         */
        public List<PushSettingDetailListBean> pushSettingDetailList;

        /**
         * Static nested and not a BaseModel subclass, so it can be built on its own without an
         * enclosing settings object.
         */
        public static class PushSettingDetailListBean {
            /**
             * id : PSD170224152816642
             * classifiedMessageId : CM170224150334941
             * name : 我的
             * noticeStatus : true
             * imgUrl : gtshanshuo
             * remark : null
             */

            public String id;
            public String pushSettingId;//推送总表、推送明细表桥梁
            public String classifiedMessageId;//消息分类ID
            public String name;
            /**
             * Absent from the sample, so it stays null for responses like it, and code matching on
             * it needs a null check.
             */
            public String messageCode;//消息分类Code
            /**
             * Primitive boolean, so an absent key reads as false, which cannot be told apart from
             * a category that is switched off.
             */
            public boolean noticeStatus;
            /**
             * Can be null, as in one sample entry, so image loading must tolerate a missing name.
             */
            public String imgUrl;
            public String remark;
        }
    }
}

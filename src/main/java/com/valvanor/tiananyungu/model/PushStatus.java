package com.valvanor.tiananyungu.model;

/**
 * Push settings with one fixed boolean switch per kind, rather than the per-category list used by
 * PushNewModel.
 */
public class PushStatus extends BaseModel {

    /**
     * result : true
     * pushsetting : {"id":"PP170110142115134","userId":"16377","clientId":"<client-id>","mobile":null,"status":1,"parkNotice":true,"parkDynamic":true,"orderStatus":true,"appRemind":true,"instantMessage":true,"createTime":null,"updateTime":null}
     */

    public boolean result;
    public PushSetting pushsetting;

    public static class PushSetting extends BaseModel {
        /**
         * id : PP170110142115134
         * userId : 16377
         * clientId : <client-id>
         * mobile : null
         * status : 1
         * parkNotice : true
         * parkDynamic : true
         * orderStatus : true
         * appRemind : true
         * instantMessage : true
         * createTime : null
         * updateTime : null
         */

        public String id;
        /**
         * userId is a string even though the sample shows digits; compare it as text.
         */
        public String userId;
        public String clientId;
        public String mobile;
        public int status;
        /**
         * The booleans default to false when absent, which reads as switched off.
         */
        public boolean parkNotice;
        public boolean parkDynamic;
        public boolean orderStatus;
        public boolean appRemind;
        public boolean instantMessage;
        /**
         * Typed Object; both are null in the sample.
         */
        public Object createTime;
        public Object updateTime;
    }
}

/*
 * Response wrapper whose data.entity holds an app record with version, download URL, share texts
 * and forceUpdate. All of these are strings, so any version or flag comparison must parse them
 * first. The Object-typed fields carry values of no fixed type.
 */
package com.valvanor.tiananyungu.model;

public class AppUpdate extends BaseModel {

    public DataBean data;
    public String msgCode;
    /**
     * result here is a primitive boolean, so a missing value reads as false.
     */
    public boolean result;
    public String message;


    public static class DataBean {

        public EntityBean entity;


        public static class EntityBean {

            public String appId;
            public String appName;
            public String bgImg;
            public String code;
            public Object createBy;
            public String createTime;
            public String description;
            public String downloadUrl;
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String forceUpdate;
            public String id;
            public String shareDesc;
            public String shareLogo;
            public String shareTitle;
            public String status1;
            public Object status2;
            public String type;
            public Object typeExt;
            public Object updateBy;
            public Object updateTime;
            public String version;


        }
    }
}

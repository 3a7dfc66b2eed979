/*
 * Holds a response listing parks as flat DataBean records, with a message, a result flag and an
 * untyped msgCode. Fields typed Object accept any JSON value without a fixed Java type.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class ParkListLocal extends BaseModel {
    public List<DataBean> data;
    public String message;
    public boolean result;
    public Object msgCode;

    public static class DataBean extends BaseModel implements Serializable {

        public String address;
        public String city;
        public String createTime;
        public Object createBy;
        /**
         * A primitive double, so it is 0.0 when the response omits it, which cannot be told apart
         * from a real zero distance.
         */
        public double distance;
        public String district;
        public String name;
        public String province;
        public Object remark;
        public Object website;
        /**
         * geographyX and geographyY are strings, unlike PoiModel's doubles, so numeric use needs
         * parsing and a guard for null or malformed text.
         */
        public String geographyX;
        public String geographyY;
        public String id;
        public String industry;
        public Object parkLogo;
        public String parkTel;
        public Object parkEmail;
        public String parkUrl;
        public Object parkLogoApp;
        public Object updateBy;
        public Object updateTime;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object parkCode;
        public Object ext4;
        public Object ext5;
        public Object ext6;
        public String isInit;
        public String parkType;
        public String status1;
        public Object status2;
    }
}

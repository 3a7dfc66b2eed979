/*
 * Response listing parks and companies. companies is declared List<?>, so its element type is left
 * open. Each park entry carries a name, address, city, district, logo, status and many Object
 * fields, plus one relation record.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class OftenParkModel extends BaseModel implements Serializable {
    public DataBean data;

    public boolean result;
    public String message;
    public String msgCode;


    public static class DataBean {
        /**
         * The wildcard type lets any element type be stored; reading elements gives only Object.
         */
        public List<?> companies;

        public List<ParksBean> parks;

        /**
         * Most fields are Object, so they can hold any value type; only city, district, id, name,
         * address, status1, remark and parkLogo are typed as String.
         */
        public static class ParksBean {
            public Object ext6;
            public Object ext3;
            public Object ext1;
            public Object ext4;
            public Object ext2;
            public String city;
            public String district;
            public String id;
            public Object createTime;
            public Object geographyX;
            public Object geographyY;
            public String name;
            public String address;
            public String status1;
            public Object province;
            public String remark;
            public Object status2;
            public Object industry;
            public Object website;
            public Object isInit;
            public Object createBy;
            public Object updateTime;
            public Object parkEmail;
            public Object updateBy;
            public Object parkLogoApp;
            public Object parkTel;
            public Object parkType;
            public Object parkUrl;
            public Object parkCode;
            public String parkLogo;
            public Object ext5;

            /**
             * The single relation record attached to this park.
             */
            public RelationBean relation;

            /**
             * Relation record linking fromId to toId with a relation type, a type extension,
             * creation time and status1 as strings; its other fields are Object.
             */
            public static class RelationBean {
                public Object ext6;
                public Object ext3;
                public Object ext1;
                public Object ext4;
                public Object ext2;
                /**
                 * Plain string, so this class applies no check on which values are allowed.
                 */
                public String relationType;
                public String id;
                public String createTime;
                public String fromId;
                public String relationTypeExt;
                public Object updateBy;
                public Object updateTime;
                public Object remark;
                public Object ext5;
                public String status1;
                public Object status2;
                public Object orderNo;
                public String toId;
                public Object createBy;
            }
        }
    }
}

/*
 * Serializable response wrapper whose data holds two lists, companies and parks, with nearly the
 * same field sets. Every nested class implements Serializable, so the whole tree can go into a
 * Bundle or Intent. For that to work, each runtime value held in an Object-typed field must itself
 * be serializable. The company entry also extends BaseModel and carries a typed relation record.
 * The park entry keeps its relation as a plain Object.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class ComtactsModelNew extends BaseModel implements Serializable{
    public String msgCode;
    public String message;
    public boolean result;
    public DataBean data;

    /**
     * Both lists stay null if absent, since they have no initializers.
     */
    public static class DataBean implements Serializable {
        public List<CompaniesBean> companies;
        public List<ParksBean> parks;

        /**
         * Differs from ParksBean by extending BaseModel and by typing relation as RelationBean.
         * City, province and district are Object here but String in ParksBean.
         */
        public static class CompaniesBean extends BaseModel implements Serializable{
            public String address;
            public Object city;
            public Object createBy;
            public Object createTime;
            public Object district;
            public String ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public Object geographyX;
            public Object geographyY;
            public String id;
            public Object industry;
            /**
             * Primitive boolean, so an entry without the value counts as not default. Code that
             * picks the first entry with isDefault true finds none if every entry lacks it.
             */
            public boolean isDefault;
            public Object isInit;
            public String name;
            public Object parkCode;
            public Object parkEmail;
            public Object parkLogo;
            public Object parkLogoApp;
            public Object parkTel;
            public Object parkType;
            public Object parkUrl;
            public Object province;
            public Object remark;
            public String status1;
            public Object status2;
            public Object updateBy;
            public Object updateTime;
            public Object website;
            /**
             * Links this company to another record through fromId and toId, qualified by
             * relationType and relationTypeExt strings.
             */
            public RelationBean relation;

            public static class RelationBean implements Serializable {
                public Object createBy;
                public String createTime;
                public Object ext1;
                public Object ext2;
                public Object ext3;
                public Object ext4;
                public Object ext5;
                public Object ext6;
                public String fromId;
                public String id;
                public Object orderNo;
                public String relationType;
                public String relationTypeExt;
                public Object remark;
                public String status1;
                public Object status2;
                public String toId;
                public Object updateBy;
                public Object updateTime;
            }
        }

        /**
         * Its relation field is untyped, unlike the company entry, so it is not parsed into
         * RelationBean.
         */
        public static class ParksBean implements Serializable {
            public String address;
            public String city;
            public Object createBy;
            public Object createTime;
            public String district;
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public Object geographyX;
            public Object geographyY;
            public String id;
            public Object industry;
            public boolean isDefault;
            public Object isInit;
            public String name;
            public Object parkCode;
            public Object parkEmail;
            public Object parkLogo;
            public Object parkLogoApp;
            public Object parkTel;
            public Object parkType;
            public Object parkUrl;
            public String province;
            public Object relation;
            public String remark;
            public String status1;
            public Object status2;
            public Object updateBy;
            public Object updateTime;
            public Object website;
        }
    }
}

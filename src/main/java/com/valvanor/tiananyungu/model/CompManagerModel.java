/*
 * Response wrapper with a message code, message text, result flag and a list of people. Each
 * person carries profile strings, an int sex and one nested relation record with from/to ids and a
 * relation type. Many fields are typed Object, so they accept whatever value shape arrives and
 * must be type-checked before use.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class CompManagerModel extends BaseModel{
    public String msgCode;
    public String message;
    public boolean result;
    public List<DataBean> data;

    /**
     * Unlike the wrapper, this entry class does not extend BaseModel. sex is a primitive int, so
     * it reads 0 when the value is missing.
     */
    public static class DataBean {
        public Object birthday;
        public Object clientId;
        public String createBy;
        public String createTime;
        public String email;
        public Object ext1;
        public String ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public String ext6;
        public String id;
        public Object idCard;
        public String mobile;
        public String nickname;
        public String photoUrl;
        public String realname;
        public Object remark;
        public int sex;
        public String status1;
        public Object status2;
        public Object updateBy;
        public String updateTime;
        public Object userProperty;
        /**
         * A single linked record per person, not a list. Its fromId and toId strings name the two
         * ends of the relation.
         */
        public RelationBean relation;
        public Object userName;
        public Object userType;
        public Object userQq;

        public static class RelationBean {
            public Object companyId;
            public String createBy;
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
            public Object parkId;
            public String relationType;
            public Object relationTypeExt;
            public Object remark;
            public String status1;
            public Object status2;
            public String toId;
            public Object type;
            public Object updateBy;
            public Object updateTime;
        }
    }
}

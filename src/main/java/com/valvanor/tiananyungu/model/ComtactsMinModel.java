/*
 * Response wrapper whose data splits into two lists, departments and users. A department entry
 * repeats user details in its own user-prefixed fields, next to its org codes, its parent id and
 * an untyped children value. User entries carry profile strings and an Integer sex.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class ComtactsMinModel extends BaseModel{
    public String msgCode;
    public String message;
    public boolean result;
    public DataBean data;

    public static class DataBean {
        /**
         * Either list is null when the data omits it, because neither has an initializer.
         */
        public List<DeptBean> dept;
        public List<UserBean> user;

        /**
         * Holds organisation fields such as orgCode, orgLevelCode and parentId, and also inline
         * user fields. One type can therefore describe a department row or a row for a person
         * inside a department.
         */
        public static class DeptBean {
            public String createBy;
            public String createTime;
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String id;
            public String label;
            public String leader;
            public String name;
            public String orgCode;
            public String orgLevelCode;
            public String parentId;
            public Object remark;
            public String status1;
            public Object status2;
            public int type1;
            public Object type2;
            public Object updateBy;
            public Object updateTime;
            /**
             * Typed Object, so nested children are not parsed into DeptBean and must be converted
             * by the reader.
             */
            public Object children;
            /**
             * Primitive boolean, so it is false whenever the value is absent.
             */
            public boolean isDeptMin;
            public String shortName;
            public String userEmail;
            public String userId;
            public String userIdCard;
            public String userMobile;
            public String userNickname;
            public String userPhotoUrl;
            public String userRealname;
            /**
             * Boxed Integer, unlike the int type1 above, so a missing sex stays null rather than
             * 0. Unboxing it without a check throws.
             */
            public Integer userSex;
        }

        /**
         * Profile record for one user. sex is an Integer here too, so callers must handle null.
         */
        public static class UserBean {
            public Object birthday;
            public Object clientId;
            public String createBy;
            public String createTime;
            public String email;
            public String ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String id;
            public String idCard;
            public String mobile;
            public String nickname;
            public String photoUrl;
            public String realname;
            public Object remark;
            public Integer sex;
            public String status1;
            public Object status2;
            public Object updateBy;
            public Object updateTime;
            public Object userName;
            public Object userQq;
            public Object userType;
        }
    }
}

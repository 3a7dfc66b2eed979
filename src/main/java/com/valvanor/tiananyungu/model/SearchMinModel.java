/*
 * Holds a search response whose data wraps a page list of user-like records with names, mobile,
 * email, idCard, photo URL, status and timestamps.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class SearchMinModel extends BaseModel {

    public DataBean data;
    public String message;
    public String msgCode;
    public boolean result;

    public static class DataBean {

        public List<PageBean> page;

        public static class PageBean {
            /**
             * Fields typed Object, such as birthday, sex and ext1 to ext6, take no fixed type, so
             * code reading them must check or cast the value first.
             */
            public Object birthday;
            public Object clientId;
            public Object createBy;
            public String createTime;
            public String email;
            public Object ext1;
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
            public Object sex;
            public String status1;
            public Object status2;
            public Object updateBy;
            public String updateTime;
            public Object userName;
            public Object userQq;
            public Object userType;
        }
    }
}

/*
 * Paged message list response: the page number, total count, total pages, page size and message
 * rows.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class MineMsgResultZL extends BaseModel implements Serializable {

    public Object msgCode;
    public Object message;
    public boolean result;
    public DataBean data;

    public static class DataBean {

        /**
         * Paging values stored as received; the class does not derive them from the list.
         */
        public int currentPage;
        public int totalCount;
        public int totalPages;
        public int pageSize;
        public List<ListBean> list;

        /**
         * One message row. isRead is a primitive boolean, so it reads false when no value was set,
         * and parentId and itemId are Object so they can hold any value type.
         */
        public static class ListBean {

            public String simpleDesc;
            public Object parentId;
            public String userId;
            public boolean isRead;
            public Object itemId;
            public String createTime;
            public String noticeTitle;
            public String noticeContent;
            public String imgUrl;
            public String id;
            public String handleUrlMobile;
            public String noticeType;
        }
    }
}

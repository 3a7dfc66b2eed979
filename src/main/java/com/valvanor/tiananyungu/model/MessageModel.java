/*
 * Response carrying a list of notice groups. Each group has a type, name, image, id and unread
 * count, and one latest message with its content, read state and mobile handling URL.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class MessageModel extends BaseModel implements Serializable {

    public String msgCode;
    public String message;
    public boolean result;
    public List<DataBean> data;

    /**
     * Static, so a group needs no MessageModel instance, but its MessageBean is an inner class
     * that needs a DataBean instance to be created.
     */
    public static class DataBean extends BaseModel implements Serializable {


        /**
         * Inside DataBean this name hides the top-level MessageBean model in the same package.
         */
        public class MessageBean extends BaseModel implements Serializable {

            public String simpleDesc;
            public String parentId;
            public String userId;
            /**
             * Boxed Boolean, so it can be null, separate from true and false.
             */
            public Boolean isRead;
            public String itemId;
            public String createTime;
            public String noticeTitle;
            public String noticeContent;
            public String imgUrl;
            public String id;
            public String handleUrlMobile;
            public String noticeType;
        }


        public String noticeType;
        public String createTime;
        public String typeName;
        public String imgUrl;
        public MessageBean message;
        public String id;
        public int unreadCount;
    }
}

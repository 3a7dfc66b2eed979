/*
 * Message overview response. Data holds a top list and a general list of notice groups, each with
 * a type, name, image, unread count and a summary of its latest message.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class MessageBean extends BaseModel implements Serializable{

    public DataBean data;
    public String msgCode;
    public String message;
    public boolean result;

    /**
     * Non-static inner class: creating it needs an enclosing MessageBean instance, and the same
     * holds for ListBean and MessageModelBean.
     */
    public class DataBean extends BaseModel implements Serializable {
        public List<TopBean> top;
        public List<ListBean> list;
    }

    /**
     * Same fields as TopBean plus isShowView, which is false unless set.
     */
    public class ListBean extends BaseModel implements Serializable{

        public boolean isShowView;
        public String noticeType;
        public String createTime;
        public String typeName;
        public String imgUrl;
        public String id;
        public MessageModelBean message;
        public int unreadCount;
    }

    /**
     * Static, unlike its sibling classes, so it can be created without an outer instance.
     */
    public static class TopBean extends BaseModel implements Serializable {

        public String noticeType;
        public String createTime;
        public String typeName;
        public String imgUrl;
        public MessageModelBean message;
        public String id;
        public int unreadCount;
    }

    /**
     * Short summary of one message with its title, id and creation time.
     */
    public class MessageModelBean extends BaseModel implements Serializable {

        public String noticeTitle;
        public String id;
        public String createTime;
    }
}

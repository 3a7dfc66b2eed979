/*
 * Response wrapper for feedback. Its data holds a paged list of feedback rows, one feedback entity
 * and a list of replies to it. RowsBean is declared at the top level of the wrapper because both
 * the page rows and the single entity use it. A reply counts as a system reply when its source
 * code is 0.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class FeedbackListRes extends BaseModel {
    public boolean result;
    public String msgCode;
    public String message;
    public MyFeedback data;

    /**
     * page carries the list view, while entity and replyContentList carry one feedback item with
     * its replies; a response may fill only part of this.
     */
    public static class MyFeedback {
        public PageBean page;
        public RowsBean entity;
        public List<ReplyContentListBean> replyContentList;

        public static class PageBean {
            public int total;
            public int pageNo;
            public int pageSize;
            public int pageCount;
            /**
             * Same RowsBean type as MyFeedback.entity, so list rows and the detail view share
             * field names.
             */
            public List<RowsBean> rows;
        }

        public static class ReplyContentListBean {
            public String id;
            public String status1;
            public Object status2;
            public String createTime;
            public String feedbackId;
            public String handlePerson;
            public int replySource;//回复来源,0为系统回复
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String replyContent;

            /**
             * replySource is a primitive int, so a reply whose source is missing also reads 0 and
             * is reported as a system reply.
             */
            public boolean isSystem() {
                return replySource == 0;
            }
        }
    }

    /**
     * isComplete and isReply are Strings, not booleans, and must be compared as text.
     */
    public static class RowsBean {
        public String id;
        public String status1;
        public Object status2;
        public String createTime;
        public String parkId;
        public String parkName;
        public String createUser;
        public String machineType;
        public String operatingSystem;//操作系统（如：Windows 9）',
        public String problemNumber;
        public String feedbackSource;
        public String feedbackTypeId;
        public String feedbckTypeName;
        public String filePath;
        /**
         * A long, unlike the other time fields, which are Object or String. It reads 0 when
         * absent.
         */
        public long handleStartTime;
        public Object dealingWithPerson;
        public Object replyTime;
        public Object handlePersonName;
        public Object handleEndTime;
        public String isComplete;
        public String isReply;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public Object ext6;
        public String content;
        public Object remark;
        public String feedbackTel;
        public Object email;
    }
}

package com.valvanor.tiananyungu.model;

public class UnReadMsg extends BaseModel{
    public boolean result;

    public UnReadCount NotifyCount;

    public String errormsg;

    public class UnReadCount extends BaseModel{

        /**
         * 话题未读数
         */
        public int Topic;
        /**
         * 问题反馈（园区上报）未读数
         */
        public int ProblemFeedBack;
        /**
         * 新失物招领游园纪念日信息
         */
        public int DT;
        /**
         * 新优化建议
         */
        public int YY;
        public int DD;
        /**
         * 新活动信息
         */
        public int Activity;

        /**
         * 话题评论未读数
         */
        public int TopicReport;

        /**
         * 活动评论未读数
         */
        public int ActivityReport;

        /**
         * 话题评论回复未读数
         */
        public int TopicCommentReport;

        /**
         * 活动评论回复未读数
         */
        public int ActivityCommentReport;

        /**
         * 动态模块未读数
         */
        public int getSNSUnreadCount(){
            return Activity + Topic;
        }

        /**
         * 活动模块未读数
         */
        public int getActiveUnreadCount(){
            return DT + Activity + Topic + ProblemFeedBack + ActivityCommentReport + ActivityReport + TopicCommentReport + TopicReport;
        }

        /**
         * 园区模块未读数
         */
        public int getParkUnreadCount(){
            return DT + ProblemFeedBack + ActivityCommentReport + ActivityReport + TopicCommentReport + TopicReport;
        }


    }
}

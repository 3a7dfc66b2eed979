package com.valvanor.tiananyungu.model;

public class TopicEvent extends BaseEvent{

    public Type type;

    public String id;

    public PublishTopicModel model;

    public int commentCount;

    public int praisedCount;

    public boolean isPraised;

    public TopicList.Topic topic;

    public TopicEvent() {

    }

    public TopicEvent(Type type,String id,int commentCount, int praisedCount, boolean isPraised) {
        this.type = type;
        this.id = id;
        this.commentCount = commentCount;
        this.praisedCount = praisedCount;
        this.isPraised = isPraised;
    }

    public TopicEvent(Type type, TopicList.Topic topic) {
        this.type = type;
        this.topic = topic;
    }

    public TopicEvent(Type type, PublishTopicModel model) {
        this.type = type;
        this.model = model;
    }

    public static enum Type {

        /**
         * 刷新列表
         */
        refresh,
        /**
         * 删除话题
         */
        delete,

        /**
         * 添加话题
         */
        add,

        /**
         * 待发送
         */
        send,

        /**
         * 草稿
         */
        draft,

        /**
         * 替换
         */
        replace,

        hideHisContent,
    }



}

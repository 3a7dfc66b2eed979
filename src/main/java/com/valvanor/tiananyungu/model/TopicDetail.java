package com.valvanor.tiananyungu.model;

import java.util.List;

public class TopicDetail extends BaseModel {

    public boolean result;

    public String errorMsg;

    public boolean isFromCCPlus;

    public Detail entity;

    public static class Detail{

        public String createTime;
        public String content;
        public String id;
        public TopicUser sponsor;
        public TopicUser currentUser;
        public List<TopicComment> commentList;
        /**
         * 话题图片列表
         */
        public List<TopicImage> imageList;

        public int commentCount;

        public boolean isPraised;

        public int praisedCount;

        public String filePreviewUrl;

        public boolean isSponsor;

        public List<Tag> labelList;
    }
}

package com.valvanor.tiananyungu.model;

public class TopicSubjectDetailResp extends BaseResult {

    public Entity specialTopicInfo;
    public Entity topicInfo;

    public String filePreviewUrl;

    public static class Entity extends BaseModel {

        public String guide;
        public String id;
        public String name;
        public int count;

        public FreshUser sponsor;
        public FreshImage imageInfo;
        public int isSubscribe; // 1为已订阅
        public String parkId;
        public int subscribeCount;
        public int isManager;

        public boolean isSubscribe() {
            return isSubscribe == 1;
        }

        public void setSubscribe(boolean subscribe) {
            isSubscribe = subscribe ? 1 : 0;
        }

    }
}

package com.valvanor.tiananyungu.model;

import com.fenlario.dao.DBHelper;

import java.util.HashMap;
import java.util.List;

public class TopicList extends BaseModel {

    public List<Topic> list;

    public int currentPage;

    public int totalPages;

    public int pageRows;

    public int totalRecords;

    public boolean result;

    public boolean isLocalData;

    public String detailUrl;

    /**
     * 文件服务器
     */
    public String filePreviewUrl;

    static HashMap<String, TopicList> mMemeryCache = new HashMap<>();

    public static TopicList fromLocal(String key) {
        TopicList cache = null;
        cache = mMemeryCache.get(key);
        if (cache == null) {
            if (DBHelper.getInstance().getCacheDao() != null) {
                cache = DBHelper.getInstance().getCacheDao().getCache(key, TopicList.class);
            }
            mMemeryCache.put(key, cache);
        }
        if (cache != null) {
            cache.isLocalData = true;
        }
        return cache;
    }

    /**
     * 话题列表中的一项信息
     */
    public static class Topic extends BaseModel{

        /**
         * 创建时间
         */
        public String createTime;
        public String id;

        /**
         * 发起者信息
         */
        public TopicUser sponsor;

        /**
         * 点赞数
         */
        public int praisedCount;

        /**
         * 评论数
         */
        public int commentCount;

        /**
         * 是否点过赞 true-是 false否
         */
        public boolean isPraised;

        public String content;

        public boolean isSponsor;

        /**
         * 话题图片列表
         */
        public List<TopicImage> imageList;

        public List<Tag> labelList;

        /**
         * 存放要发送的内容
         */
        public PublishTopicModel model;

        /**
         * 待发送的草稿
         */
        public boolean isDraft;

        /**
         * 关联活动的对象
         */
        public SubjectResp.Subject subjectInfo;
    }



}

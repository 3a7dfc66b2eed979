package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.fenlario.dao.DBHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class WaterFallResp extends BaseResult {
    public List<Entity> list;

    public boolean isLocalData;

    public String filePreviewUrl;

    public int currentPage;

    public int totalPages;

    public int pageRows;

    public int totalRecords;

    static HashMap<String, WaterFallResp> mMemeryCache = new HashMap<>();

    public static WaterFallResp fromLocal(String key) {
        WaterFallResp cache = mMemeryCache.get(key);
        if (cache == null) {
            mMemeryCache.put(key, cache);
            cache = DBHelper.getInstance().getCacheDao() != null ?
                    DBHelper.getInstance().getCacheDao().getCache(key, WaterFallResp.class) : null;
        }
        if (cache != null) {
            cache.isLocalData = true;
        }
        return cache;
    }

    public static class Entity implements Serializable {
        /**
         * id
         */
        public String id;

        private static final long serialVersionUID = 2966939406569223661L;
        public String name;
        private String content;
        public String simpleDesc;

        public String lat;
        public String lon;

        /**
         * 时间
         */
        public String createTime;

        /**
         * 发帖人
         */
        public FreshUser sponsor;
        /**
         * 评论人数
         */
        public int commentCount;

        public FreshImage imageInfo;

        /**
         * 是否点过赞
         */
        public boolean isPraised;

        public int praisedCount;
        /**
         * 是否超过一定高度
         */
        public boolean isTooHeight;

        public int isTop;

        public String getContent() {
            return !TextUtils.isEmpty(content) ? content : simpleDesc;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

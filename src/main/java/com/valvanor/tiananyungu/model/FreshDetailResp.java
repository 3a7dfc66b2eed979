/*
 * BaseResult carrying a source flag and one detail entity. The entity bundles counters,
 * viewer-specific booleans, location strings, an image list and the posting user.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class FreshDetailResp extends BaseResult {
    public boolean isFromCCPlus;
    public Entity entity;

    public static class Entity {
        public String id;
        public String content;
        public String createTime; // 评论时间
        public String address; // 位置

        public int collectCount; // 收藏数量

        public int commentCount; // 评论数量

        /**
         * Latitude and longitude are strings, so map code must parse them and cope with empty
         * values.
         */
        public String lat; // 纬度

        public String lon; // 经度

        public int praisedCount; // 被赞的数量

        public boolean isPraised; // 是否赞

        public boolean isCollect; // 是否收藏

        public boolean isSponsor; // 是否是我的爆料

        public boolean isFocus; // 已关注TA

        public String createUser; // 用户id

        public String filePreviewUrl; // fileServerPath

        public List<FreshImage> imageLabelList; // 图片列表

        public FreshUser sponsor; // 爆料人

        public String pushFrom; // 爆料来源
    }

}

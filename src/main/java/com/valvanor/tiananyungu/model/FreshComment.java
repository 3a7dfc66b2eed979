package com.valvanor.tiananyungu.model;

/**
 * Adds no fields to BaseResult; it only scopes the nested Comment type.
 */
public class FreshComment extends BaseResult {

    public static class Comment extends BaseModel {

        /**
         * The serialVersionUID is fixed. Changing it makes comments serialized before the change
         * unreadable.
         */
        private static final long serialVersionUID = -5936711170772723153L;

        public String id; // 爆料或者评论ID
        public String authorId; // 作者ID

        public String authorName; // 作者名称

        public String authorPhoto; // 作者头像

        public String replyPersonId; // 回复人ID

        public String replyPersonName; // 回复人名称

        public String replyPersonPhoto; // 回复人头像
        public String createTime; // 评论时间

        /**
         * 爆料内容或者评论内容 或者 评论的图片 或者 表情
         */
        public String content;

    }

}

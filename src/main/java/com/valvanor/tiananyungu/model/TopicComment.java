package com.valvanor.tiananyungu.model;

import java.io.Serializable;

/**
 * 圈子对应的评论
 */
public class TopicComment extends BaseModel implements Serializable {
    /**
     * The fixed id keeps earlier serialized comments readable after fields change.
     */
    private static final long serialVersionUID = -5936711170772723153L;

    public String authorId;//作者id
    public String authorName;//作者名称
    public String authorNickName;//作者昵称
    public String authorPhoto;//作者头像
    public String content;//评论内容
    public String createTime;//创建时间；
    public String id;//id
    public String replyNickName;//回复人呢称
    public String replyPersonId;//回复人id
    public String replyPersonName;//回复人名称
    public String replyPersonPhoto;//回复人头像

}

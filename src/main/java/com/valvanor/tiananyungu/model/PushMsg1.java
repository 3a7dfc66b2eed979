/*
 * Push message record: type holds one of the string constants declared here. The other fields
 * carry user, message and friend ids, a title, content, a JSON payload string and URLs.
 */
package com.valvanor.tiananyungu.model;

public class PushMsg1 extends BaseModel {
    /**
     * These constants are compared against type. The four report strings at the end equal the
     * names of the ReportModel.Type constants, so Type.valueOf maps them, but it throws
     * IllegalArgumentException for any other type string.
     */
    public static final String ACTIVITY = "Activity";
    public static final String FEEDBACK = "ProblemFeedBack";
    public static final String NEWSFEED = "DT"; // 动态
    public static final String BILLS = "DD"; // 订单
    public static final String APPS = "YY"; // 应用
    public static final String NOTIFAVTION = "GG"; // 广告
    public static final String APPLY_FRIEND = "applyforFriend"; //申请添加好友
    public static final String ACCEPT_FRIEND = "acceptFriend"; //接受好友申请
    public static final String QR_FRIEND = "qrFriend"; //通过二维码添加好友
    public static final String DEL_FRIEND = "delFriend"; //删除好友
    public static final String TOPIC = "Topic"; // 帖子 包含举报、点赞、作为浏览帖子推送的内容
    public static final String AD_MSG = "AD_MSG"; // 广告推送（首页顶部轮播广告图、摇一摇小纸条）
    public static final String DDK_MSG = "DDK_MSG"; // 带点开消息推送（首页金刚模块）
    public static final String OFFICESHARE = "OfficeShare"; // 新增的办公共享
    public static final String APPROVE = "Approve"; // 办公共享审核 驳回
    public static final String TopicCommentReport = "TopicCommentReport"; //评论举报
    public static final String TopicReport = "TopicReport"; //帖子举报
    public static final String ActivityReport = "ActivityReport"; //活动举报
    public static final String ActivityCommentReport = "ActivityCommentReport";//活动评论举报

    public String userId;//	用户ID
    public String type;//	消息类型:
    public String msgId; //	服务端返回的消息ID
    public String friendId;//	好友ID
    public String title;//	消息标题
    public String content;//	消息内容
    /**
     * Kept as raw JSON text, which callers parse themselves.
     */
    public String payload;//	扩展字段json
    public String simpleDesc; //极光通知推送栏描述

    public String mobileUrl;

    public String url;
}

package com.valvanor.tiananyungu.model;

import java.util.List;

public class MineMsgResult extends BaseResult {

    /**
     * Counters for the whole result; list holds the current page.
     */
    public int currentPage;//当前页码
    public int pageRows;//每页行数
    public int totalPages;//共几页
    public int totalRecords;//共几条记录
    //消息list	消息的具体内容
    public List<Entity> list;


    /**
     * One message row. Fields typed Object hold whatever arrives, so check the type before
     * casting.
     */
    public static class Entity {

        public String userId;//用户id	消息表 必选
        public String noticeTitle;//消息	消息表  必选
        public String noticeContent;//消息内容	消息表 非必选
        public String noticeType;//消息状态经字典表	消息表 必选
        public Object fromSys;//消息来源系统经字典表	消息表 非必选
        public String fromSysId;//消息来源系统id	消息表 非必选
        public Object createUser;
        public Object createTime;
        public Object orderIndex;//消息列表的展现顺序	消息表 必选
        public int status;//消息状态R0已阅 F1未阅  S 删除
        public Object memberId;//成员id
        public Object parkId;//园区id
        public Object handleUrlWeb;//处理消息URL地址（web端)	消息表
        public String handleUrlMobile;//处理消息URL地址（移动端)	消息表 非必选
        public String id;
        public String sysName;//消息来源系统经字典表的汉字
    }
}

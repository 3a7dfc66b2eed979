/*
 * Response with result, msgCode and message, plus a list of DataBean records. DataBean is a plain
 * nested class, not a BaseModel, so it has no toJson of its own. Its many Object fields have no
 * fixed Java type and must be type-checked before use.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class AdvertsiModel extends BaseModel implements Serializable  {

    public String msgCode;
    /**
     * result is a boxed Boolean, so it is null when the response leaves it out; unbox it with
     * care.
     */
    public Boolean result;
    public String message;
    public List<DataBean> data;


    public static class DataBean  {

        public String bannerType;
        public String content;
        public int count;
        public String createBy;
        public String createTime;
        public Object createUser;
        public Object disabledTime;
        public String displayFrequency;
        public String displayTime;
        public String displayType;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public Object ext6;
        public String id;
        public int isTop;
        public int orderIndex;
        public String parkId;
        public Object publishTime;
        public Object remark;
        public int status;
        public String status1;
        public Object status2;
        public String title;
        public String titlePicture;
        public Object typeName;
        public Object updateBy;
        public String updateTime;
        public String url;


    }
}

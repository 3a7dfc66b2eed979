/*
 * Holds service categories as a list of DataBean records, each with ids, names, title picture,
 * display type, ordering and publish status.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务分类
 */

public class ServiceTitle extends BaseModel implements Serializable {

    public String msgCode;
    public String message;
    public boolean result;
    public List<DataBean> data;

    /**
     * Also Serializable, because Java serialization of ServiceTitle writes the data list and every
     * element in it must be serializable.
     */
    public static class DataBean implements Serializable {

        public String categoryId;
        public String categoryName;
        public String content;
        public String createBy;
        public String createTime;
        public Object createUser;
        public int displayType;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public Object ext6;
        public String id;
        public String infoUrl;
        public int isTop;
        public String name;
        public int orderIndex;
        public String parkId;
        public int publish;
        public Object remark;
        public String status1;
        public Object status2;
        public String title;
        public String titlePicture;
        public String treeLogo;
        public Object updateBy;
        public Object updateTime;
    }
}

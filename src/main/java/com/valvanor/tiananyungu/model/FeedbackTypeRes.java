/*
 * Response wrapper holding a list of feedback type entries. Each entry has a key name and code, an
 * untyped value, parent id and name strings, and an int order index.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class FeedbackTypeRes extends BaseModel{

    public boolean result;
    public String msgCode;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String status1;
        public Object status2;
        public String createBy;
        public String createTime;
        public Object updateBy;
        public Object updateTime;
        public String parkId;
        public Object remark;
        public Object ext1;
        public String parentId;
        public String parentName;
        public String dbUsed;
        public String keyName;//keyName key名称，如：名字
        public String keyCode;//key代码，如：code
        /**
         * Untyped, so callers must check the runtime type before using it.
         */
        public Object value;
        /**
         * Primitive int, so entries without an order all read 0 and tie when sorted.
         */
        public int orderIndex;
        public Object ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public Object ext6;
    }
}

/*
 * Home-page configuration result. Its data object holds a list of page navigation entries, each a
 * tree node with an id, a parent link, a tree level, an order index, logos, URLs and audit fields.
 * The class only holds values and computes nothing.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页配置
 */
public class IndexConfig extends BaseResult implements Serializable{

    public DataBean data;

    public static class DataBean {
        public List<PageNavDataBean> pageNavData;

        /**
         * One navigation entry. The fields typed Object can hold any value type, while the int
         * fields default to 0 when no value is set.
         */
        public static class PageNavDataBean {

            public String id;
            public String name;
            public String code;
            public String url;
            public String createTime;
            public String createBy;
            public int dbUsed;
            /**
             * Declared as Object, so this field, like ext1, ext2, infoUrl, treeCode and treeType2,
             * can hold any value type.
             */
            public Object displayType;
            public Object ext1;
            public Object ext2;
            public Object infoUrl;
            public String moreUrl;
            public int orderIndex;
            public String parentId;
            public String parentName;
            public String parkId;
            public String remark;
            public String status1;
            public String status2;
            public String submoduleLogo;
            public Object treeCode;
            public int treeLevel;
            public String treeLogo;
            public String treeType1;
            public Object treeType2;
            public String updateBy;
            public String updateTime;
        }
    }
}

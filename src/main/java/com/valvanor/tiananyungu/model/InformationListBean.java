/*
 * Paged list response for information items. A result flag and a message wrap a data object, and
 * its page holds the paging counters and the list of rows.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class InformationListBean extends BaseModel {

    public boolean result;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {

        public PageBean page;
    }

    /**
     * Paging counters stored as sent alongside the rows; the class computes nothing from them.
     */
    public static class PageBean implements Serializable {

        public int pageNo;
        public int pageSize;
        public int total;
        public int pageCount;
        public List<RowsBean> rows;
    }

    /**
     * One item row with its title, category, links, picture, creation time and view count.
     */
    public static class RowsBean implements Serializable {

        public String id;
        public String title;
        public String categoryName;
        public String infoUrl;
        public String titlePicture;
        public String createTime;
        public int viewCount;
        public String ext2;
        public String sourceOrderId;
    }
}

/*
 * Holds a search response. result, message and msgCode sit at the top, and DataBean carries two
 * server base addresses plus the list of PageBean hits, each with a name, type, subType, mobile
 * URL and image path.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

/**
 * 搜索接口数据
 */

public class SearchListServiceModel extends BaseModel {

    public DataBean data;
    public String message;
    public Object msgCode;
    public boolean result;

    public static class DataBean {

        public String gatewayServiceUrl;
        public String fileServerView;
        public List<PageBean> list;

    }

    public static class PageBean {

        public String createTime;
        public String id;
        public String imagePathMb;
        public String subType;
        public String name;
        public String parkId;
        public String permission;
        public String type;
        public String urlMb;
    }
}

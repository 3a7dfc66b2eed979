/*
 * Same ServiceModel shape as BannerContainServiceModel, with badge and permission added, but data
 * here is a plain list rather than a paged block.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class BannerContainServiceNewModel extends BaseModel {

    public List<ServiceModel> data;

    public String message;

    /**
     * result is a boxed Boolean and may be null.
     */
    public Boolean result;


    public class Data{

        public int startRow;
        public int size;
        public int endRow;
        public int total;
        public int pages;
        public int pageSize;
        public int pageNum;
        public List<ServiceModel> list;

    }

    public static class ServiceModel{
        public String name;
        public String id;
        public String pic;
        /**
         * score is a boxed Double, null when absent.
         */
        public Double score;

        public String link;

        public String badge;//角标

        public String permission;//权限
        public int drawable;//本地图标id

        public boolean isAdd;//判断用于判断是否显示item的左上角“+”的图片.
    }
}

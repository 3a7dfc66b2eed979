/*
 * Response whose data is a paged Data block holding a list of ServiceModel entries.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class BannerContainServiceModel extends BaseModel {

    public Data data;

    public String message;

    public Boolean result;


    /**
     * Data is a non-static inner class, so its instances are tied to an enclosing model.
     */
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
         * score is a boxed Double and can be null when absent.
         */
        public Double score;

        public String link;
        public int drawable;//本地图标id

        public boolean isAdd;//判断用于判断是否显示item的左上角“+”的图片.
    }
}

/*
 * Holds a park search result nested as data, then page, then a rows list, where each row gives a
 * park's id, name, logo and address.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 园区搜索结果
 */

public class SearchPark extends BaseModel implements Serializable {

     public Data data;
     public String message;
     public boolean result;

    //对象内部数据
    public class Data {

        public Page page;
    }

    public class Page {

        public List<Rows> rows;
    }


    public class Rows {

        public String address;
        public String city;
        public String district;
        public String id;
        public String name;
        public String parkLogo;
        public String province;

    }
}

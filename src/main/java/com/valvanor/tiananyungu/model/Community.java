/*
 * Plain public-field holder for a community page: a result flag, one paging record and several
 * lists of columns, news and advertisements. All of its nested types extend BaseModel. They are
 * non-static inner classes, so each instance is tied to an enclosing Community. The Gson
 * annotation shows that Gson fills these fields from JSON.
 */
package com.valvanor.tiananyungu.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Community extends BaseModel{
    public boolean result;
    public CcInformationPage ccInformationPage;
    /**
     * Each list starts empty, so code that builds a Community directly can iterate it without a
     * null check. A JSON value that is explicitly null still replaces the empty list with null.
     */
    public List<CommonColumn> learnMore = new ArrayList<>();
    public List<Object> squareFourColumn = new ArrayList<>();
    public List<CommonColumn> squareTwoColumn = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    /**
     * A Java identifier cannot start with a digit, so the JSON key "30purchase" is mapped to this
     * underscore-prefixed field.
     */
    @SerializedName("30purchase")
    public List<CommonColumn> _30purchase = new ArrayList<>();
    public List<CommonColumn> tabMenu = new ArrayList<>();
    public List<CommonColumn> circleFourColumn = new ArrayList<>();
    public List<Advertisement> advertisement = new ArrayList<>();

    public class CcInformationPage extends BaseModel {
        public int recordStart;
        public int page;
        public int totalRecords;
        public boolean orderASC;
        public int rows;
        public Object data;
        public Object searchStr;
        public int fromWhere;
        public int startRow;
        public Object orderColumn;
        public Object status;
        public Object release;
        public Object parkId;

    }

    public class CommonColumn extends BaseModel {
        public String createTime;
        public String simpleDesc;
        public String name;
        public Object orderIndex;
        public String id;
        public String logoPicture;
        public String urlMobile;

    }

    public class News extends BaseModel {
        public String createTime;
        public String titlePicture;
        public String title;
        public String id;
        public String jumpUrl;
    }

    public class Advertisement extends BaseModel {
        public String createTime;
        public String titlePicture;
        public String title;
        public String id;
        public String jumpUrl;

    }
}

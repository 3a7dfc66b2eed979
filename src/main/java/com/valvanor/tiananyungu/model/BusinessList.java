/*
 * List response holding Business entries, each a name and id pair, with a result flag.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

/**
 * 综合业务列表
 */
public class BusinessList extends BaseModel {

    public boolean result;
    public List<Business> businessList;


    public static class Business extends BaseModel{
        public String name;
        public String id;


    }
}

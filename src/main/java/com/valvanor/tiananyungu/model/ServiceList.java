/*
 * Holds a service list response with the full list and a separate customService list.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

/**
 * 首页自定义布局属性列表
 */
public class ServiceList extends BaseModel {
    public boolean result;
    public List<ServiceItem> list;
    public List<ServiceItem> customService;
}

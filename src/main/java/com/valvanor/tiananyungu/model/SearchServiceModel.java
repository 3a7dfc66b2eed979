/*
 * Holds a service search response whose data reuses ServiceDataNew.DataData for each hit, next to
 * two server base addresses.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

/**
 * 搜索服务接口
 */
public class SearchServiceModel extends BaseModel {

    public DataBean data;
    public Object msgCode;
    public Object message;
    public boolean result;

    public static class DataBean {

        public String fileServerView;
        public String gatewayServiceUrl;
        public List<ServiceDataNew.DataData> page;
    }
}

package com.valvanor.tiananyungu.model;

import java.util.List;

public class UseServiceModel extends BaseModel {


    public String message;
    public String msgCode;
    public boolean result;
    public DataBean data;

    public static class DataBean {
        public String fileServerView;
        public List<ServiceDataNew.DataData> list;
    }
}

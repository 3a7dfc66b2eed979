package com.valvanor.tiananyungu.model.contacts;

import com.valvanor.tiananyungu.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class CompanyContactsModel extends BaseModel implements Serializable {
    public Boolean result;
    public String message;
    public List<ChildDataList> dataLists;
    public List<DataList> dataCompanyLists;
    public Data data;
    public static class DataList implements Serializable {
        public String parentName;
        public String parentId;
        public boolean isCheck = false;
        public List<ChildDataList> childDataList;
    }

    public static class ChildDataList implements Serializable {
        public String name;
        public String id;
        /**
         * 手机号码
         */
        public String mobile;
        /**
         * 邮箱
         */
        public String email;
        public boolean isCheck = false;
    }
    public class Data implements Serializable {
        public List<DataList> dataList;
    }
}

package com.valvanor.tiananyungu.model.contacts;

import com.valvanor.tiananyungu.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class MySelfGroupModel extends BaseModel implements Serializable {
    public Boolean result;
    public String message;
    public Data data;
    public class Data{
        public List<DataList> dataList;
    }

    public class DataList{
        public String id;
        public String photoUrl;
        public String groupNum;
        public String name;
        public String remark;
        public String parkId;
        public String createTime;
    }
}

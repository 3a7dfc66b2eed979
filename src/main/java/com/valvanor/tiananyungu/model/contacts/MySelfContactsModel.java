package com.valvanor.tiananyungu.model.contacts;

import com.valvanor.tiananyungu.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class MySelfContactsModel extends BaseModel implements Serializable {
    public Boolean result;
    public String message;
    public Data data;
    public class Data{
        public Page page;
    }
    public class Page{
        public Integer pageSize;
        public List<Rows> rows;
        public Integer total;
        public Integer pageNo;
        public Integer pageCount;

    }
    public class Rows{
        public String id;
        public String photoUrl;
        public String createTime;
        public String mobile;
        public String email;
        public String name;
        public String remark;
        public String parkId;
        public boolean isCheck;
    }
}

package com.valvanor.tiananyungu.model.contacts;

import com.valvanor.tiananyungu.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class MyGroupContactsModel extends BaseModel implements Serializable {
    public Boolean result;
    public String message;
    public Data data;

    public class Data{
        public List<GroupData> list;
    }
    public static class GroupData{
        public String id;
        public String mobile;
        /**
         * 邮箱
         */
        public String email;
        public String name;
    }
}

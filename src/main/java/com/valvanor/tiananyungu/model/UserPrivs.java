package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class UserPrivs extends BaseModel implements Serializable {

    public boolean result;
    public String msgCode;
    public String message;
    public DataBean data;

    public class DataBean extends BaseModel implements Serializable{
        public List<String> privs;
    }
}

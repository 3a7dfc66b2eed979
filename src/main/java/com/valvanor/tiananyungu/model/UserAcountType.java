package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class UserAcountType extends BaseModel implements Serializable {
    public boolean result;
    public String msgCode;
    public String message;
    public List<String> data;
}

package com.valvanor.tiananyungu.model.contacts;

import com.valvanor.tiananyungu.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class HfiveResultModel extends BaseModel implements Serializable {
    public   List<Data>  list;
   public static class  Data{
       public String id;
       public String name;
   }
}

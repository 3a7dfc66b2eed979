package com.valvanor.tiananyungu.model;

import java.io.Serializable;

/**
 * data, actionitems and msgCode are typed Object, so any JSON shape is accepted.
 */
public class PrivsModel extends BaseModel implements Serializable {

    /**
     * result : true
     * message : 获取成功
     * data : null
     * actionitems : null
     * msgCode : null
     */

    public boolean result;
    public String message;
    public Object data;
    public Object actionitems;
    public Object msgCode;
}

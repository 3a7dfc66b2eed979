/*
 * Holds the response to setting the current park, whose data carries a token and a tree code.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

/**
 * 设置当前园区
 */
public class SetParkModel extends BaseModel implements Serializable {

    public DataBean data;
    public String message;
    public Object msgCode;
    public boolean result;

    public static class DataBean {

        public String token;
        public String treeCode;
    }
}

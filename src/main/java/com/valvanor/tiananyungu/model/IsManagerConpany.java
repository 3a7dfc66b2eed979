/*
 * Response with a result flag, message and code, plus a data object holding one isOrgManager flag.
 */
package com.valvanor.tiananyungu.model;

public class IsManagerConpany extends BaseModel {

    public boolean result;
    public String message;
    public String msgCode;
    public DataBean data;

    public static class DataBean {

        public boolean isOrgManager;
    }
}

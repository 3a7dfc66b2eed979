/*
 * Common result and error fields for server responses; msgCode is typed Object and must be
 * type-checked before use.
 */
package com.valvanor.tiananyungu.model;

public class BaseResult extends BaseModel {

    public boolean result;
    public String msg;
    public String message;
    public Object msgCode;
    public String errorMsg;
    public String errorCode;
    public boolean sendMessage;
    public String httpErrorCode;
}

/*
 * Holds a response with a result flag, message, msgCode and untyped data.
 */
package com.valvanor.tiananyungu.model;

public class SmsModel extends BaseModel {

    public Object msgCode;
    public String message;
    public Object data;
    public boolean result;


}

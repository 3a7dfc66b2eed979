/*
 * Logout response with a result flag, message, code of any type, a data string and an actionitems
 * string.
 */
package com.valvanor.tiananyungu.model;

public class LoginOutModel extends BaseModel {
    public boolean result;
    public String message;
    public Object msgCode;
    public String data;
    public String actionitems;
}

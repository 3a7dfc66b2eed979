package com.valvanor.tiananyungu.model;

public class WxToken extends BaseModel {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

    public int errcode;
    public String errmsg;

}

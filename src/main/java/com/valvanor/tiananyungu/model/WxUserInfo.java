package com.valvanor.tiananyungu.model;

import java.util.List;

public class WxUserInfo extends BaseModel {

    public String openid;
    public String nickname;
    public int sex;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String unionid;
    public List<String> privilege;

    public int errcode;
    public String errmsg;
}

/*
 * Holds four WeChat payment parameters as plain strings.
 */
package com.valvanor.tiananyungu.model;

/**
 * 微信支付
 */
public class PayWxModel extends BaseModel {
    public String appId;
    public String partner;
    public String appSecret;
    public String partnerkey;
}

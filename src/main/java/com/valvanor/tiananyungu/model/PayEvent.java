/*
 * Event reporting a payment outcome: type names the channel, ALIPAY or WXPAY, result holds the
 * outcome string, and message stays null unless the three-argument constructor sets it.
 */
package com.valvanor.tiananyungu.model;

/**
 * 支付eventbus
 */
public class PayEvent extends BaseEvent {
    public static final String ALIPAY = "ali"; // 阿里支付
    public static final String WXPAY = "wx"; // 微信网关支付
    public String type;
    public String result;
    public String message;

    public PayEvent(String type, String result) {
        this.type = type;
        this.result = result;

    }

    public PayEvent(String type, String result, String message) {
        this.type = type;
        this.result = result;
        this.message = message;
    }

}

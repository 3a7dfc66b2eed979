/*
 * Carries a share's outcome: the share type, whether it succeeded, and a message, all fixed at
 * construction.
 */
package com.valvanor.tiananyungu.model;

/**
 * 分享结果eventbus
 */
public class ShareEvent extends BaseEvent {
    public String type;
    public boolean result;
    public String message;

    public ShareEvent(String type, boolean result, String message) {
        this.type = type;
        this.result = result;
        this.message = message;
    }
}

package com.valvanor.tiananyungu.model;

public class UnReadEvent extends BaseEvent {
    /**
     * 有新朋友
     */
    public static final String NEW_FRIEND = "new_friend";

    public String type;
    public int size;

    public UnReadEvent(String type, int size) {
        this.type = type;
        this.size = size;
    }
}

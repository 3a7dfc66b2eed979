/*
 * Event carrying one Type value; the no-argument constructor leaves type null, so receivers must
 * allow for that.
 */
package com.valvanor.tiananyungu.model;

public class ActivityEvent extends BaseEvent {

    public Type type;

    public ActivityEvent(Type type) {
        this.type = type;
    }

    public ActivityEvent() {

    }

    public enum Type {
        refresh,
        delete,
        add,
        send,
        draft,
        replace
    }
}

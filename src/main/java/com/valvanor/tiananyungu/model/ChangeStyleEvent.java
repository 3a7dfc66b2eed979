/*
 * Event carrying one isFreash flag set by its constructor.
 */
package com.valvanor.tiananyungu.model;

public class ChangeStyleEvent extends BaseEvent {
    public boolean isFreash;

    public ChangeStyleEvent(boolean isFreash) {
        this.isFreash = isFreash;
    }
}

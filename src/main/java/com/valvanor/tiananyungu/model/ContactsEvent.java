/*
 * Event carrying a single refresh flag, set once by its constructor.
 */
package com.valvanor.tiananyungu.model;

public class ContactsEvent extends BaseEvent {
    public boolean refresh;

    public ContactsEvent(boolean isRefresh) {
        this.refresh = isRefresh;
    }
}

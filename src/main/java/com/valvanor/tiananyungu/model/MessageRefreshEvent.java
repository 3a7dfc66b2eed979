/*
 * Event with one refresh flag; the no-argument constructor leaves it false.
 */
package com.valvanor.tiananyungu.model;

public class MessageRefreshEvent extends BaseEvent {
    public MessageRefreshEvent(){

    }
    public MessageRefreshEvent(boolean refresh){
        this.refresh = refresh;
    }
    public boolean refresh;
}

/*
 * Event carrying the phone number passed to its only constructor.
 */
package com.valvanor.tiananyungu.model;

public class CallEvent extends BaseEvent {

    public String phoneNumber;

    public CallEvent(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

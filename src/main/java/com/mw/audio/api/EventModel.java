/*
 * Plain public-field holder for an event's type, title, text, times and location.
 */
package com.mw.audio.api;

public class EventModel {

    public Integer eventType;
    public String title;
    public String content;
    public String startTime;
    public String endTime;
    public String location;
}

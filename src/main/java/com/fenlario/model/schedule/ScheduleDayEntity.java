/*
 * Holds one calendar day's display data: the entry's id, content, start and end time, all-day and
 * secret markers as strings, a flag for whether the day has a schedule, and the public fields date
 * and dayNumber.
 */
package com.fenlario.model.schedule;

import java.io.Serializable;

/**
 * A day of the calendar grid and the schedule entry it shows.
 */
public class ScheduleDayEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String startTime;
    private String endTime;
    /**
     * allday and isSecret are Strings rather than booleans, so their values are compared as text
     * and are null when unset.
     */
    private String allday;
    private String isSecret;
    /**
     * A primitive boolean, so a day whose flag was never set reads as having no schedule.
     */
    private boolean hasSchedule;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAllday() {
        return allday;
    }

    public void setAllday(String allday) {
        this.allday = allday;
    }

    public String getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(String isSecret) {
        this.isSecret = isSecret;
    }

    /**
     * The getter is named hasSchedule() rather than isHasSchedule(), so JavaBeans tools do not
     * pair it with setHasSchedule as one readable property.
     */
    public boolean hasSchedule() {
        return hasSchedule;
    }

    public void setHasSchedule(boolean hasSchedule) {
        this.hasSchedule = hasSchedule;
    }

    /** The day, "yyyy-MM-dd". */
    public String date;
    /** The day of the month shown in the grid. */
    public int dayNumber;
}

/*
 * Event describing a schedule action: mode holds one of the four int constants, and either a day
 * entity or a date string identifies the day. The date-string constructor also derives month,
 * while the entity constructor copies the entity's date and leaves month null.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.fenlario.model.schedule.ScheduleDayEntity;

public class ScheduleEvent extends BaseEvent {
    public static final int ADD = 0x12230;


    public static final int DETAIL = 0x12231;
    public static final int DELETE = 0x12232;
    public static final int EDIT = 0x12233;
    private int mode = ADD;

    private ScheduleDayEntity entity;
    private String date;
    private String month;

    public ScheduleEvent(ScheduleDayEntity entity, int mode) {
        this.entity = entity;
        this.mode = mode;
        // Reads entity.date, so a null entity throws NullPointerException here.
        this.date = entity.date;
    }
    public ScheduleEvent(String date, int mode) {
        this.date = date;
        this.mode = mode;
        if (!TextUtils.isEmpty(date)) {
            // Cuts at the last hyphen, so yyyy-MM-dd yields yyyy-MM. A date with no hyphen makes
            // lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
            this.month = date.substring(0, date.lastIndexOf("-"));
        }
    }

    public ScheduleDayEntity getEntity() {
        return entity;
    }

    public void setEntity(ScheduleDayEntity entity) {
        this.entity = entity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isAddMode() {
        return mode == ADD;
    }

    public boolean isEditMode () {
        return mode == EDIT;
    }

    public String getMonth() {
        return month;
    }
}

/*
 * Holds one shared schedule entry as seven strings: the task id and title, the sponsor's name and
 * photo URL, and the start, end and update times. Every field passes through a plain accessor, so
 * no time is parsed and no range is checked here.
 */
package com.fenlario.model.msg;

import com.fenlario.common.entity.SnsType;
import java.io.Serializable;

/**
 * A schedule entry someone shared with the user.
 */
public class ScheduleMsgEntity implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String taskTitle;
    private String sponsorName;
    /**
     * The lowercase "photo" stays in the accessor names, so JavaBeans tools see the property as
     * "sponsorphotoUrl".
     */
    private String sponsorphotoUrl;
    /**
     * The start and end times are independent strings, and the class never checks that the end
     * falls after the start.
     */
    private String startTime;
    private String endTime;
    private String updateTime;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getSponsorphotoUrl() {
        return sponsorphotoUrl;
    }

    public void setSponsorphotoUrl(String sponsorphotoUrl) {
        this.sponsorphotoUrl = sponsorphotoUrl;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

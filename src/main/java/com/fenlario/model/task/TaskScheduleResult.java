/*
 * Holds a task's schedule response as parsed by Gson: the TaskSchedule2 entries from "listsch", an
 * evaluation type, and an overall progress value.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

public class TaskScheduleResult implements SnsType, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("listsch")
    List<TaskSchedule2> scheduleList;

    @SerializedName("evaluateType")
    private int evaluateType; // 评分类型

    /**
     * The JSON key "schedule" fills this int, not the list; the list comes from "listsch".
     */
    @SerializedName("schedule")
    private int progress;

    public List<TaskSchedule2> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<TaskSchedule2> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

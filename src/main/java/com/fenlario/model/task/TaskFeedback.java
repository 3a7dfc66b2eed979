/*
 * Carries one answer to a task as five strings set through plain accessors: which task, which
 * member, and the action, interpose and remark values. Nothing is checked or defaulted, so each
 * field stays null until its setter runs.
 */
package com.fenlario.model.task;

import java.io.Serializable;

/**
 * A member's answer to a task.
 */
public class TaskFeedback implements Serializable {
    /**
     * Kept fixed so a serialized copy stays readable while the field list stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String memberId;
    private String action;
    private String interpose;
    private String remark;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getInterpose() {
        return interpose;
    }

    public void setInterpose(String interpose) {
        this.interpose = interpose;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

/*
 * Holds one report on a task as a serializable bean: string ids and text, plus int fields for the
 * kind, score, result and evaluation type, none of which a setter checks.
 */
package com.fenlario.model.task;

import java.io.Serializable;

/**
 * A progress report (type 1) or an evaluation (type 2) of a task.
 */
public class TaskSchedule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String memberId;
    /**
     * An int defaulting to 0, which is neither kind 1 nor kind 2, so an instance whose type was
     * never set matches neither.
     */
    private int type;
    private String content;
    /**
     * Progress is kept as text, not as a number, so any parsing or range check lies with whoever
     * reads it.
     */
    private String progress;
    private int score;
    private int result;
    private int evaluateType;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }
}

/*
 * Holds one timeline entry as a serializable bean: who acted (id, name, photo address), when, what
 * was written, the progress and score, and two lists of attached server files, images apart from
 * other files. Every field is set through its setter and nothing is derived or checked.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.ServerFile;
import java.io.Serializable;
import java.util.List;

/**
 * One entry of a task's timeline.
 */
public class TaskSchedule2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String userId;
    private String actionUserName;
    private String photoUrl;
    /**
     * The time is kept as a string exactly as set; no parsing or format check happens here.
     */
    private String actionTime;
    private String content;
    private String progress;
    private int score;
    /**
     * Both lists stay null until set, and the getters hand back the stored list itself, so changes
     * made through a getter's result show up in this entry.
     */
    private List<ServerFile> snsItemImage;
    private List<ServerFile> snsItemFiles;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getActionUserName() {
        return actionUserName;
    }

    public void setActionUserName(String actionUserName) {
        this.actionUserName = actionUserName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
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

    public List<ServerFile> getSnsItemImage() {
        return snsItemImage;
    }

    public void setSnsItemImage(List<ServerFile> snsItemImage) {
        this.snsItemImage = snsItemImage;
    }

    public List<ServerFile> getSnsItemFiles() {
        return snsItemFiles;
    }

    public void setSnsItemFiles(List<ServerFile> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }
}

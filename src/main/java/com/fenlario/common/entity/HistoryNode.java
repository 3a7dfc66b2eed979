/*
 * Serializable bean with a display name and a task name, both strings, exposed through plain
 * getters and setters.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class HistoryNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String displayName;
    private String taskName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}

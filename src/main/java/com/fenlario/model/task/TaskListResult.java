/*
 * Wraps one Group of Task entries as a serializable result; the field stays null until setTaskList
 * is called.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.Group;
import java.io.Serializable;

public class TaskListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<Task> taskList;

    public Group<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(Group<Task> taskList) {
        this.taskList = taskList;
    }
}

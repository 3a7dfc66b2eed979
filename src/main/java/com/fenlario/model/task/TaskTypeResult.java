/*
 * Wraps a Group of TaskType entries as a serializable result; selectBoxVoList stays null until its
 * setter is called.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.Group;
import java.io.Serializable;

public class TaskTypeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<TaskType> selectBoxVoList;

    public Group<TaskType> getSelectBoxVoList() {
        return selectBoxVoList;
    }

    public void setSelectBoxVoList(Group<TaskType> selectBoxVoList) {
        this.selectBoxVoList = selectBoxVoList;
    }
}

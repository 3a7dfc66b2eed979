package com.fenlario.model.task;

import com.fenlario.common.entity.Group;
import java.io.Serializable;

/**
 * Wraps one Group of RelateTask entries in the field selectBoxVoList, which is null until set and
 * is returned by reference.
 */
public class RelateTaskResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<RelateTask> selectBoxVoList;

    public Group<RelateTask> getSelectBoxVoList() {
        return selectBoxVoList;
    }

    public void setSelectBoxVoList(Group<RelateTask> selectBoxVoList) {
        this.selectBoxVoList = selectBoxVoList;
    }
}

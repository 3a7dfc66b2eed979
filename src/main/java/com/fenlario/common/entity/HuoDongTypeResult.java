/*
 * Wrapper that holds a Group of HuoDongType entries in selectBoxVoList, which stays null until it
 * is set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class HuoDongTypeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<HuoDongType> selectBoxVoList;

    public Group<HuoDongType> getSelectBoxVoList() {
        return selectBoxVoList;
    }

    public void setSelectBoxVoList(Group<HuoDongType> selectBoxVoList) {
        this.selectBoxVoList = selectBoxVoList;
    }
}

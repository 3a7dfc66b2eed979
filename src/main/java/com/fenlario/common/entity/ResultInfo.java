package com.fenlario.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of topics.
 */
public class ResultInfo<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<T> resultInfo;

    public Group<T> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(Group<T> resultInfo) {
        this.resultInfo = resultInfo;
    }
}

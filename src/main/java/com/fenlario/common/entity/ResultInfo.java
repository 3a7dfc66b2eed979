/*
 * Generic wrapper whose field is declared with the concrete element type while the accessors
 * present it as Group of T.
 */
package com.fenlario.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of topics (their type named for Gson, which reads this class raw).
 */
public class ResultInfo<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<TopicEntity> resultInfo;

    @SuppressWarnings("unchecked")
    public Group<T> getResultInfo() {
        // The double cast through Group<?> hands back the stored list without copying it; if T is
        // not TopicEntity, a ClassCastException appears only when an element is read as T.
        return (Group<T>) (Group<?>) resultInfo;
    }

    @SuppressWarnings("unchecked")
    public void setResultInfo(Group<T> resultInfo) {
        this.resultInfo = (Group<TopicEntity>) (Group<?>) resultInfo;
    }
}

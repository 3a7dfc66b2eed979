/*
 * Serializable pair of a member's name and id; QuestionEntity keeps a Group of these in
 * snsDscsFwdMbr.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * A member named with @ in a text.
 */
public class ForwardMember implements Serializable {
    private static final long serialVersionUID = 1L;

    private String atMbrName;
    private String atMbrId;

    public String getAtMbrName() {
        return atMbrName;
    }

    public void setAtMbrName(String atMbrName) {
        this.atMbrName = atMbrName;
    }

    public String getAtMbrId() {
        return atMbrId;
    }

    public void setAtMbrId(String atMbrId) {
        this.atMbrId = atMbrId;
    }
}

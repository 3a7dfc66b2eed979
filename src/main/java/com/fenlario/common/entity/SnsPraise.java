/*
 * One entry of a topic's snsPraise Group, holding the praising member's id and name. It is
 * Serializable like the TopicEntity that lists it, and it has no logic beyond its accessors.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class SnsPraise implements Serializable {
    private static final long serialVersionUID = 1L;

    private String memberId;
    private String createMbrName;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCreateMbrName() {
        return createMbrName;
    }

    public void setCreateMbrName(String createMbrName) {
        this.createMbrName = createMbrName;
    }
}

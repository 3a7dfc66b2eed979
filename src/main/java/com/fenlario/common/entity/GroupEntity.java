/*
 * Serializable pair of a group's id and its name, exposed through plain getters and setters with
 * no checks.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class GroupEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

/*
 * One user group as held in UserGroupResult: an id, a name and an int status that reads 0 when
 * unset. It implements the SnsType marker interface, which declares nothing, so it gains no
 * behaviour from it.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class UserGroup implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

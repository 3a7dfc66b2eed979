/*
 * Wraps a Group of UserGroup in a single data field, which is null until set; it holds nothing
 * else.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class UserGroupResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<UserGroup> data;

    public Group<UserGroup> getData() {
        return data;
    }

    public void setData(Group<UserGroup> data) {
        this.data = data;
    }
}

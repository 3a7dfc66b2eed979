/*
 * A Serializable holder for a single int user id, unlike User2, whose userId is a String.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

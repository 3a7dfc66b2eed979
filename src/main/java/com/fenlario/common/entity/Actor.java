/*
 * Serializable bean with a string id, a display name and an integer status, read and written only
 * through plain getters and setters.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * A task's assistant or notified member.
 */
public class Actor implements Serializable {
    /**
     * A fixed version id, so serialized copies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

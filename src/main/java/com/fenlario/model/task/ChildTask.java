package com.fenlario.model.task;

import com.fenlario.common.entity.SnsType;
import java.io.Serializable;

/**
 * Holds one sub-task summary (id, title, sponsor and an int relatedRoleNum), read and written
 * through plain accessors.
 */
public class ChildTask implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String sponsor;
    /**
     * An int that defaults to 0 when unset and is not bounded here, so any value the caller sets
     * is kept.
     */
    private int relatedRoleNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public int getRelatedRoleNum() {
        return relatedRoleNum;
    }

    public void setRelatedRoleNum(int relatedRoleNum) {
        this.relatedRoleNum = relatedRoleNum;
    }
}

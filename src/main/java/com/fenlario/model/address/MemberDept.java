/*
 * Holds one member-to-department link as two id strings and a deletion flag, each set and read
 * through a plain accessor.
 */
package com.fenlario.model.address;

import java.io.Serializable;

/**
 * A member's place in a department.
 */
public class MemberDept implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mbrId;
    private String depId;
    /**
     * A Boolean object rather than a primitive, so it stays null until set and callers must check
     * for null before unboxing it.
     */
    private Boolean isDel;

    public String getMbrId() {
        return mbrId;
    }

    public void setMbrId(String mbrId) {
        this.mbrId = mbrId;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }
}

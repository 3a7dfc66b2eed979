/*
 * Serializable holder of one copied member's name, the element type of ApproveTo's copy list.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class CopyTo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String copyMbrName;

    public String getCopyMbrName() {
        return copyMbrName;
    }

    public void setCopyMbrName(String copyMbrName) {
        this.copyMbrName = copyMbrName;
    }
}

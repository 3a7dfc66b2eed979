/*
 * Serializable holder of one praise time, kept as an unparsed string.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class PraiseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String praiseTime;

    public String getPraiseTime() {
        return praiseTime;
    }

    public void setPraiseTime(String praiseTime) {
        this.praiseTime = praiseTime;
    }
}

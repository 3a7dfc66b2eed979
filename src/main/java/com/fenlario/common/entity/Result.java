/*
 * Serializable answer holding three strings: a result status, an optional discussion item id and
 * an error message, all null until set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * The office server's plain answer: result is "success" on success.
 */
public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    private String result;
    private String dscsItemId;
    /**
     * Only a message string; nothing here ties it to a result value other than success.
     */
    private String errormsg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDscsItemId() {
        return dscsItemId;
    }

    public void setDscsItemId(String dscsItemId) {
        this.dscsItemId = dscsItemId;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}

/*
 * Serializable answer with a result string and, under discuss, the ReleaseEntity of the item the
 * server created.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ResultShare implements Serializable {
    private static final long serialVersionUID = 1L;

    private String result;
    private ReleaseEntity discuss;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ReleaseEntity getDiscuss() {
        return discuss;
    }

    public void setDiscuss(ReleaseEntity discuss) {
        this.discuss = discuss;
    }
}

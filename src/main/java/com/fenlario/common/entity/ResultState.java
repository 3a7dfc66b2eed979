/*
 * Serializable answer with an integer state and a result string; state starts at 0 until it is
 * set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * An answer whose state is 0 on success.
 */
public class ResultState implements Serializable {
    private static final long serialVersionUID = 1L;

    private int state;
    private String result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

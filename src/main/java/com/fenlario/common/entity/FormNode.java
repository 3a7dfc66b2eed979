/*
 * Serializable pair of a title and a value, both strings, with no checks on either; unset fields
 * stay null.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class FormNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

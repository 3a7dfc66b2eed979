/*
 * Serializable pair of a field name and a field value, both strings, each with a plain getter and
 * setter and no checks.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class MaterialItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}

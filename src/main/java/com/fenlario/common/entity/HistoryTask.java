/*
 * Read-only view of one history step: every field has a getter but no setter, so nothing in this
 * class assigns them. The summary is the only derived value.
 */
package com.fenlario.common.entity;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a requisition's history: who acted, what they wrote, and their files.
 */
public class HistoryTask implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    private String operator;
    private String operatorName;
    private String operatorPhotoUrl;
    private String opinion;
    /**
     * Both file lists can be null; their getters return the stored list itself, not a copy.
     */
    private List<SnsFileItem> snsItemImage;
    private List<SnsFileItem> snsItemFiles;

    public String getOperator() {
        return operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorPhotoUrl() {
        return operatorPhotoUrl;
    }

    /** The step's text: the operator's opinion, or "" when there is none. */
    public String getSummary(Context context) {
        return opinion == null ? "" : opinion;
    }

    public List<SnsFileItem> getSnsItemImage() {
        return snsItemImage;
    }

    public List<SnsFileItem> getSnsItemFiles() {
        return snsItemFiles;
    }
}

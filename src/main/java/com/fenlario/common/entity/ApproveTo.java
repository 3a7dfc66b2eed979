/*
 * Serializable bean for one approval step: its step number, the approving member's name and a list
 * of CopyTo entries, each holding one member's name.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ApproveTo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int approveStep;
    private String approveMbrName;
    /**
     * Stays null until it is set; the getter returns this list itself, not a copy.
     */
    private java.util.List<CopyTo> resuisitionCopyList;

    public int getApproveStep() {
        return approveStep;
    }

    public void setApproveStep(int approveStep) {
        this.approveStep = approveStep;
    }

    public String getApproveMbrName() {
        return approveMbrName;
    }

    public void setApproveMbrName(String approveMbrName) {
        this.approveMbrName = approveMbrName;
    }

    public java.util.List<CopyTo> getResuisitionCopyList() {
        return resuisitionCopyList;
    }

    public void setResuisitionCopyList(java.util.List<CopyTo> resuisitionCopyList) {
        this.resuisitionCopyList = resuisitionCopyList;
    }
}

/*
 * Carries a task response that Gson fills: a result string, an error message, the Task itself, and
 * the discussion and discussion-item IDs kept as strings. Only getters and setters; nothing is
 * checked or derived.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class TaskResult implements SnsType, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * With Gson's default naming this is filled from a JSON key spelled errormgs, so changing the
     * field name would leave it empty.
     */
    String errormgs;
    String result;
    @SerializedName("task")
    Task task;
    String dscsItemId;
    String discussionId;

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getDscsItemId() {
        return dscsItemId;
    }

    public void setDscsItemId(String dscsItemId) {
        this.dscsItemId = dscsItemId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrormgs() {
        return errormgs;
    }

    public void setErrormgs(String errormgs) {
        this.errormgs = errormgs;
    }

}

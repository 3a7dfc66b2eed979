/*
 * Serializable bean of five strings: the new item's id, its discussion's id, its topic's id, a
 * time and the content. ResultShare carries one of these under discuss. All are plain properties
 * that stay null until set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * The discussion item the server made for a new share or reply.
 */
public class ReleaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dscsItemId;
    private String discussionId;
    /**
     * Kept as the string it was given; nothing here parses it.
     */
    private String time;
    private String content;
    private String topicId;

    public String getDscsItemId() {
        return dscsItemId;
    }

    public void setDscsItemId(String dscsItemId) {
        this.dscsItemId = dscsItemId;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}

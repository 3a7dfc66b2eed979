package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's notification message (com.igexin, not served by any registry). The stand-in shows no
 * notifications of its own, so none is ever made.
 */
public class GTNotificationMessage extends GTPushMessage {

    private final String taskId;
    private final String messageId;
    private final String title;
    private final String content;

    public GTNotificationMessage(String pkgName, String clientId, String taskId, String messageId, String title,
                                 String content) {
        super(pkgName, clientId);
        this.taskId = taskId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Serializable description of one server file: its original name, a full path, a short path and a
 * type, all strings exposed through plain getters and setters.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * A file on the server (same shape as model.task.TaskFileItem).
 */
public class ServerFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originalFileName;
    private String filePath;
    /**
     * shortpath and filePath are separate strings; neither is derived from the other.
     */
    private String shortpath;
    /**
     * A free-form string with no check against the extension of originalFileName.
     */
    private String fileType;

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getShortpath() {
        return shortpath;
    }

    public void setShortpath(String shortpath) {
        this.shortpath = shortpath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}

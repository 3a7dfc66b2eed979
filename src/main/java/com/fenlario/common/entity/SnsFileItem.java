/*
 * Describes one attached file: a ServerFile record plus type, name, full path and short path
 * strings, each set and read through its own accessor pair. SnsItem holds these in its files and
 * images Groups, and TopicEntity holds them in its files Group.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class SnsFileItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The ServerFile and the path strings are set separately, and no setter derives one from
     * another.
     */
    private ServerFile snsServerFile;
    private String fileType;
    private String fileName;
    private String filePath;
    private String shortPath;

    public ServerFile getSnsServerFile() {
        return snsServerFile;
    }

    public void setSnsServerFile(ServerFile snsServerFile) {
        this.snsServerFile = snsServerFile;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getShortPath() {
        return shortPath;
    }

    public void setShortPath(String shortPath) {
        this.shortPath = shortPath;
    }
}

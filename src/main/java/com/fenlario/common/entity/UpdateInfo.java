/*
 * Holds the three values of one update entry, filled one by one through the setters. versionCode
 * is an int, so it reads 0 until set. Unlike the other entities, it is not Serializable.
 */
package com.fenlario.common.entity;

/**
 * The update description read from the server's update XML.
 */
public class UpdateInfo {
    private int versionCode;
    private String url;
    private String description;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

/*
 * Serializable value whose public fields are all filled by its one constructor, in this order: id,
 * icon resource id, tip text, URL and save path.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * An attachment row: its icon, its label and its path on the file server.
 */
public class Attach implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    public String attachId;
    /**
     * An Android resource id, so it has meaning only within this app's resources.
     */
    public int attachPicResId;
    public String attachTip;
    public String attachUrl;
    public String savePath;

    public Attach(String attachId, int attachPicResId, String attachTip, String attachUrl, String savePath) {
        this.attachId = attachId;
        this.attachPicResId = attachPicResId;
        this.attachTip = attachTip;
        this.attachUrl = attachUrl;
        this.savePath = savePath;
    }
}

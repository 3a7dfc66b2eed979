/*
 * Serializable record of one picture, with its local paths, tag list, server path, a second path
 * and a checked flag. The paths are public fields or plain properties with no link between them;
 * only getUri derives anything.
 */
package com.fenlario.common.entity;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A picked picture: its local file (_data, a crop in crop_data, a camera shot in _data_app), its
 * tags, and its path on the server once uploaded.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String _id;
    public String _data;
    public String _data_app;
    public String crop_data;
    public ArrayList mTagList; // the picture's tags (FreshModels.Label), placed on it in the tag editor

    private String serverPath;
    private String newPath;
    /**
     * False until setChecked is called.
     */
    private boolean checked;

    public Uri getUri() {
        // Builds the file Uri from _data only; crop_data and _data_app are not consulted, and a
        // null _data gives null instead of throwing.
        return _data == null ? null : Uri.fromFile(new File(_data));
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

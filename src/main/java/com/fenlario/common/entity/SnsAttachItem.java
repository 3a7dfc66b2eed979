/*
 * Serializable base class of four strings: an attachment path, its tip, a thumbnail picture and
 * the original picture. Subclasses such as QuestionEntity inherit them together with their getters
 * and setters, and all four stay null until set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * An office SNS item whose list row notes its attachment (path, tip) and picture (thumbnail,
 * original) once shown: topics, questions, replies and library documents.
 */
public class SnsAttachItem implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    /**
     * attachPath and attachTip are set independently; nothing requires a tip when a path is
     * present.
     */
    private String attachPath;
    private String attachTip;
    private String thumbnailPic;
    private String originalPic;

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public String getAttachTip() {
        return attachTip;
    }

    public void setAttachTip(String attachTip) {
        this.attachTip = attachTip;
    }

    /**
     * thumbnailPic and originalPic are independent strings; neither is derived from the other.
     */
    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }
}

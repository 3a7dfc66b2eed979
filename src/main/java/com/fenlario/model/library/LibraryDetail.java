package com.fenlario.model.library;

import java.io.Serializable;

/**
 * Holds a document's title and content as two strings, stored and returned unchanged; this class
 * does not parse or shorten the content.
 */
public class LibraryDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

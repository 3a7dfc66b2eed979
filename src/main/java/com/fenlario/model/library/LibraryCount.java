package com.fenlario.model.library;

import java.io.Serializable;

/**
 * Pairs a name with an int count; the count starts at 0 and is not checked here, so a negative
 * value is kept as given.
 */
public class LibraryCount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

/*
 * Immutable value set once by the constructor, with no setters; the two sizes are held as Object
 * and returned exactly as given.
 */
package com.fenlario.common.entity;

/**
 * A download's progress as the download service reports it: the message type, the bytes so far
 * and the length.
 */
public class ProgressEntity {
    private int what;
    /**
     * Typed as Object, so callers must cast back to whatever numeric type was stored.
     */
    private Object currentSize;
    private Object length;

    public ProgressEntity(int what, Object currentSize, Object length) {
        this.what = what;
        this.currentSize = currentSize;
        this.length = length;
    }

    public int getWhat() {
        return what;
    }

    public Object getCurrentSize() {
        return currentSize;
    }

    public Object getLength() {
        return length;
    }
}

/*
 * Mutable holder whose public fields start, end and atContent are all set by the one constructor.
 */
package com.fenlario.common.entity;

/**
 * An "@name" found in a text: its span and the name.
 */
public class AtEntity {
    public int start;
    public int end;
    public String atContent;

    public AtEntity(int start, int end, String atContent) {
        this.start = start;
        this.end = end;
        this.atContent = atContent;
    }
}

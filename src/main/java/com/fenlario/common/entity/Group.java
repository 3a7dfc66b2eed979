/*
 * ArrayList subclass with no behaviour of its own; its constructors give an empty list or a copy
 * of the given collection's elements.
 */
package com.fenlario.common.entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The office module's list type: the JSON arrays of its answers and the rows of its adapters.
 */
public class Group<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    public Group() {
    }

    /**
     * A null argument throws NullPointerException, as ArrayList's copy constructor does.
     */
    public Group(Collection<? extends T> items) {
        super(items);
    }
}

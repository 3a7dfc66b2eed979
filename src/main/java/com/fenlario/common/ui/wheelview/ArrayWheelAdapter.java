/*
 * Serves the elements of an array to a WheelView as strings.
 */
package com.fenlario.common.ui.wheelview;

/**
 * The items of an array.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Indices outside the array give null. A null element becomes the text "null" through
        // String.valueOf.
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }
}

/*
 * Serves a range of integers to a WheelView, one number per item, as decimal strings.
 */
package com.fenlario.common.ui.wheelview;

/**
 * The whole numbers from min to max, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        // For example, min 1 and max 12 give 12 items. A max below min gives zero or a negative
        // count.
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        // Index 0 maps to min, so with min 1 index 3 gives "4".
        return index >= 0 && index < getItemsCount() ? Integer.toString(min + index) : null;
    }
}

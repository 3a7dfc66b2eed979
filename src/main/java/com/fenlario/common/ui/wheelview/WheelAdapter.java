/*
 * Provides the item count and per-index text for WheelView.
 */
package com.fenlario.common.ui.wheelview;

/**
 * The items a WheelView turns through.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}

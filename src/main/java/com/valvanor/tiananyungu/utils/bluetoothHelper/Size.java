/*
 * Holds a pixel width and height, fixed at construction and read only through its getters.
 */
package com.valvanor.tiananyungu.utils.bluetoothHelper;

/**
 * 预览尺寸（像素）
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}

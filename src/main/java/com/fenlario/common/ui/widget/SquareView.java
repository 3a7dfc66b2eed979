/*
 * Makes an image view square by measuring it with its width constraint on both axes, so a grid's
 * column width also sets each cell's height.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view as tall as it is wide (grid thumbnails).
 */
public class SquareView extends AppCompatImageView {

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both axes get the width's constraint, so an exact width of 120 px also yields a height
        // of 120 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

/*
 * Sizes itself from a single number: onMeasure takes the width it is offered and divides it by
 * scale. A caller therefore sets the scale, often the result of getParseScale, before layout.
 * tooHeight is only stored for callers to read back, and measuring does not use it.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of a waterfall cell: it takes the width the grid gives it and a height of
 * width / scale, where scale is the picture's width divided by its height.
 */
public class ScaleImageView extends AppCompatImageView {

    /**
     * A picture more than this many times taller than wide is shown cut to this ratio, from its top.
     */
    private static final float MAX_HEIGHT_RATIO = 2.5f;

    /**
     * Width divided by height; 1 gives a square until setScale is called.
     */
    private float scale = 1f;
    /**
     * The result of the last getParseScale, or whatever setTooHeight stored.
     */
    private boolean tooHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Works out the scale of a width x height picture and sets tooHeight for it. A missing size
     * gives a square (1). For example 600 x 900 gives 0.67, and 400 x 2000 is too tall and gives
     * 1 / MAX_HEIGHT_RATIO.
     */
    public float getParseScale(float width, float height) {
        if (width <= 0 || height <= 0) {
            tooHeight = false;
            return 1f;
        }
        // E.g. 300 x 900 has a ratio of 3, above 2.5, so the scale is 0.4. 400 x 900 has a ratio
        // of 2.25 and keeps about 0.44.
        tooHeight = height / width > MAX_HEIGHT_RATIO;
        return tooHeight ? 1f / MAX_HEIGHT_RATIO : width / height;
    }

    public boolean isTooHeight() {
        return tooHeight;
    }

    public void setTooHeight(boolean tooHeight) {
        this.tooHeight = tooHeight;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // Zero or negative values are ignored, which keeps the division in onMeasure off zero, and
        // an unchanged value skips a layout pass.
        if (scale > 0 && this.scale != scale) {
            this.scale = scale;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: e.g. width 300 at scale 0.75 measures 300 x 400.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width / scale));
    }
}

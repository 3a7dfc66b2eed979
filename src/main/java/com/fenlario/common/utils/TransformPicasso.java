package com.fenlario.common.utils;

import android.graphics.Color;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

/**
 * 工具类
 */
public class TransformPicasso {

    /**
     * Builds a square-cornered white-bordered transformation; f is the corner radius in dp, with
     * no border width.
     */
    public static Transformation createRoundedTransform(float f) {

        return new RoundedTransformationBuilder()
                .borderColor(Color.WHITE)
                .borderWidthDp(0)
                .cornerRadiusDp(f)
                .oval(false)
                .build();
    }
}

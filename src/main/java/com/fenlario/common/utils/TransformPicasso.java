package com.fenlario.common.utils;

import android.graphics.Color;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

/**
 * 工具类
 */
public class TransformPicasso {

    /**
     * Builds a square-cornered white-bordered transformation; f is passed straight to j, with 0
     * given to l.
     */
    public static Transformation createRoundedTransform(float f) {

        return new RoundedTransformationBuilder()
                .borderColor(Color.WHITE)
                .borderWidth(0)
                .cornerRadius(f)
                .oval(false)
                .build();
    }
}

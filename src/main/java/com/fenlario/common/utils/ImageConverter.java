/*
 * Encodes bitmaps as full-quality JPEG bytes, optionally shrinking them first to fit a box with
 * the aspect ratio kept.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps to JPEG bytes, for contact photos and shares.
 */
public class ImageConverter {

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** The bitmap scaled down to fit width x height (never up), as bytes. */
    public static byte[] scaleToBytes(Bitmap bitmap, int width, int height) {
        // The smaller ratio keeps the aspect: 2000x1000 into 500x500 gives min(0.25, 0.5) = 0.25,
        // so 500x250.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmapToBytes(bitmap);
        }
        // Math.max keeps each side at least 1 pixel when rounding would give 0.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return bitmapToBytes(scaled);
    }
}

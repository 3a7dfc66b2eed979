/*
 * Reads a photo's EXIF orientation and writes an upright JPEG copy into the cache, falling back to
 * the original path when that fails. fixImageOrientation takes the angle from getExifRotation and
 * turns the pixels with BdbiUtil.rotateBitmap.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Camera photos whose EXIF says they are turned.
 */
public class PhotoBitmapUtils {

    /** The rotation in degrees that the photo's EXIF asks for (0 when none or unreadable). */
    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; mirrored or transposed orientations also
            // give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the photo upright into the app's cache and returns the new file's URI as text (the
     * original path's URI when it cannot).
     */
    public static String fixImageOrientation(String path, Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File source = new File(path);
        if (bitmap == null) {
            return Uri.fromFile(source).toString();
        }
        // The image is decoded in full and re-encoded even when the rotation is 0.
        Bitmap upright = BdbiUtil.rotateBitmap(bitmap, getExifRotation(path));
        // The copy's name comes from the source's name, so the same photo overwrites its earlier
        // copy.
        File target = new File(context.getCacheDir(), "upright_" + source.getName());
        try (OutputStream out = new FileOutputStream(target)) {
            // The copy is always JPEG at quality 90, whatever the source format.
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(target).toString();
        } catch (IOException e) {
            e.printStackTrace();
            return Uri.fromFile(source).toString();
        }
    }
}

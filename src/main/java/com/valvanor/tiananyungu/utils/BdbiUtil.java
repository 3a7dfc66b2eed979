/*
 * Converts pictures for the face check and the editors: content URIs become cache files or decoded
 * bitmaps, Base64 text becomes a bitmap, and bitmaps are shrunk, turned or compressed to JPEG.
 * downloadImage fetches a URL on the app's thread pool with the shared OkHttp client, writes the
 * image under the image folder and posts a toast to the main thread. Every helper except
 * bitmapToBytes is static; that one is reached through INSTANCE.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Bitmaps for the face check and the editors: from a picked URI or Base64 text, scaled, turned,
 * as JPEG bytes; and saving a web page's image to the phone.
 */
public class BdbiUtil {

    private static final BdbiUtil INSTANCE = new BdbiUtil();

    public static BdbiUtil getInstance() {
        return INSTANCE;
    }

    /** JPEG bytes of the bitmap. */
    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always JPEG at quality 90, so any transparency is lost and a PNG source comes back as
        // JPEG bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The bitmap scaled so that its long side is maxSide (unchanged when already smaller). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        // For example, a 4000 x 3000 bitmap with maxSide 1000 gives a scale of 0.25 and a 1000 x
        // 750 result; a scale of 1 or more returns the same object.
        float scale = maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // A turn of 90 or 270 degrees swaps width and height in the new bitmap; filtering smooths
        // angles that are not multiples of 90.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picked content copied into a cache file (a file URI gives its own file). */
    public static File uriToFile(Context context, Uri uri) {
        // A file URI is used in place, without a copy, so the caller gets the original file.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File target = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        // Both streams close when the block ends; the file object is returned whatever happened in
        // the copy, so a caller must not assume it holds the full picture.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return target;
    }

    public static File getFileFromUri(Context context, Uri uri) {
        return uriToFile(context, uri);
    }

    /** The picked picture decoded; a stream that can't be read is the caller's to handle. */
    public static Bitmap uriToBitmap(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        return uriToBitmap(context, uri);
    }

    /** A bitmap sent as Base64 text (a "data:" prefix is allowed); null when it does not decode. */
    public static Bitmap stringToBitmap(String text) {
        try {
            // Only the text after the first comma is decoded, which drops a data URL's header;
            // text without a comma is decoded whole.
            String data = text.contains(",") ? text.substring(text.indexOf(',') + 1) : text;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Saves the image at the URL into the app's picture folder and says how it went. */
    public static void downloadImage(final String url, final Context context) {
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                Request request = new Request.Builder().url(url).build();
                // execute blocks, which is why the whole download runs on the pool thread; closing
                // the response releases the connection.
                try (Response response = CCApplicationDelegate.mHttpClient.newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        File dir = new File(Constants.imageDir);
                        dir.mkdirs();
                        // Because the file is named after the URL's MD5, saving the same URL again
                        // overwrites the same file instead of adding another.
                        File target = new File(dir, "IMG_" + StringUtil.md5(url) + ".jpg");
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                            copy(in, out);
                        }
                        saved = true;
                    }
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                final int message = saved ? R.string.image_saved : R.string.image_save_failed;
                // The toast is posted to the main looper because this code runs on a pool thread.
                new android.os.Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(message);
                    }
                });
            }
        });
    }

    /**
     * Copies in 8 KB chunks until the end of the stream; closing both streams is left to the
     * caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}

/*
 * Gathers small device helpers: a network check that reduces the active connection to "WIFI",
 * "MOBILE" or "NONE", the User-Agent line, keyboard control and location prompts. It also prepares
 * images for upload. createUploadFile decodes the picture at a power-of-two sample size, scales it
 * to the upload limit and writes a JPEG into the upload folder. Whenever any step cannot finish,
 * it falls back to the original file, so callers always get a file to send.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.fenlario.common.utils.CacheUtil;
import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Network state, the device line sent as User-Agent, the soft keyboard, location prompts and the
 * images prepared for upload.
 */
public class CommonUtils {

    /** Long side of an uploaded image, in pixels. */
    private static final int UPLOAD_MAX_SIDE = 1280;

    /** The network in use: "WIFI", "MOBILE", or "NONE". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Every connected network other than Wi-Fi, Ethernet included, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** Like getNetworkType; with notify, tells the user when there is no network. */
    public static String getNetworkTypeNotifying(Context context, boolean notify) {
        String type = getNetworkType(context);
        // notify only adds the toast; the returned type is the same either way.
        if (notify && "NONE".equals(type)) {
            ToastUtil.show(R.string.net_error_tip);
        }
        return type;
    }

    public static boolean isNetworkAvailable(Context context) {
        return !"NONE".equals(getNetworkType(context));
    }

    /** The User-Agent of the app's requests. */
    public static String getDeviceInfo() {
        // Gives "Android <release>; <model>; <tag>/<version>", built from the OS release, the
        // device model, Constants.appIdVersionTag and the installed version name.
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + Constants.appIdVersionTag + "/" + getAppVersion();
    }

    public static String getAppVersion() {
        return CCApplicationDelegate.getVersionName(CCApplicationDelegate.getAppContext());
    }

    /** The extension of a file path with its dot (".jpg"), or "" when it has none (or no path: the picture grid's add cell). */
    public static String getImageSuffix(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // For example, "photo.jpg" gives ".jpg", "/a.b/photo" gives "" because its last dot comes
        // before the last slash, and "name." gives ".".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token that the input
            // method needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /** Opens the keyboard on the focused field once the screen has laid out. */
    public static void showKeyboardDelayed(final Activity activity) {
        // The 200 ms delay gives the focused field time to attach to the window; if nothing has
        // focus by then, no keyboard is shown.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT is a soft request that the input method may decline.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /** A reply screen: the keyboard opens with it and the content shrinks above it. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Location is off or refused: offers the app's settings page to allow it. */
    public static void showLocationPermissionDialog(final Activity activity) {
        // No dialog is shown for a missing or finishing activity, whose window could not host it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.location_permission_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The package URI opens this app's own details page, where the user can grant
                    // the location permission.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .show();
    }

    /**
     * The context is not used; the message goes through ToastUtil.
     */
    public static void showLocationFailedTip(Context context) {
        ToastUtil.show(R.string.location_failed);
    }

    public static void handleLocationFailure(Context context) {
        showLocationFailedTip(context);
    }

    /** Copies the file; a failure is logged and leaves the target incomplete. */
    public static void copyFile(File source, File target) {
        // Both streams close on exit, and an existing target is overwritten from the start.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The largest power-of-two sample size that keeps the image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // For example, 4000 x 3000 with a request of 1000 x 1000: halving to 2000 x 1500 still
        // fits, halving again gives 1000 x 750, which is too short, so 2 is returned.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Same as getUploadFile: both call createUploadFile with no extra sampling.
     */
    public static File compressPublishImage(PublishImageModel model) {
        return createUploadFile(model, 1);
    }

    public static File getUploadFile(PublishImageModel model) {
        return createUploadFile(model, 1);
    }

    /**
     * The model's image as it is uploaded: a JPEG whose long side is at most 1280 pixels, decoded
     * at least minSampleSize times smaller, in the upload folder. An image marked not to compress,
     * or one that does not decode, goes up as it is.
     */
    public static File createUploadFile(PublishImageModel model, int minSampleSize) {
        File source = new File(model.getFilePath());
        // Such images skip decoding and go up as the original file, whatever their size.
        if (model.isNonCompress()) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions, so no pixels are held in memory yet.
        BitmapFactory.decodeFile(source.getPath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = Math.max(1, minSampleSize);
        // Sampling stops once the decoded long side is at most 2560, so the smooth scaling below
        // does the last step to 1280: a 4000-pixel side stops at sample size 2, decoding to about
        // 2000.
        while (longSide / sampleSize > UPLOAD_MAX_SIDE * 2) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return source;
        }
        // For that 2000 x 1500 decode the scale is 0.64, giving 1280 x 960; a decode already
        // within 1280 keeps its size.
        float scale = Math.min(1f, UPLOAD_MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(CacheUtil.UPLOAD_PIC_DIR);
        dir.mkdirs();
        // Only the last extension is replaced, so "IMG_1.png" becomes "up_IMG_1.jpg"; a later
        // source with the same name reuses that upload file.
        File target = new File(dir, "up_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            // JPEG at quality 80; if writing fails, the original file is returned instead.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return source;
        }
    }
}

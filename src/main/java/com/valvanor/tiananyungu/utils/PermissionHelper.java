/*
 * Checks and requests the read and write external-storage permissions as one pair.
 */
package com.valvanor.tiananyungu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage permission that saving and picking files need.
 */
public class PermissionHelper {

    /**
     * The same array is both checked and requested, so the two always stay in step.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True only when both permissions are granted; a single missing one makes it false.
     */
    public static boolean hasStoragePermission(Context context) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for it; the answer comes to the activity's onRequestPermissionsResult with requestCode. */
    public static void requestStoragePermission(Context context, int requestCode) {
        // A Context that is not an Activity is ignored silently, so no result ever arrives for
        // that requestCode.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, STORAGE, requestCode);
        }
    }
}

/*
 * Works out a base directory and several cache subfolders under it, and creates each folder once,
 * when the class is first loaded. Other code reads these paths as constants. saveBitmap writes
 * images as JPEG files.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.io.File;
import java.io.FileOutputStream;

public class CacheUtil {
    public final static String BASE_DIR;
    public final static String PROFILE_IMAGE_DIR;
    public final static String UPLOAD_PIC_DIR;
    public final static String THUMBNAIL_DIR;
    public final static String ORIGINAL_DIR;
    public final static String ATTACH_DIR;
    public final static String FACE_DIR;
    public final static String PLUGIN_DIR;
    public final static String TAKEN_PICTURE_DIR;
    public final static String RES_LOGO_DIR;

    static {
        // Below Android P the base is the root of external storage. From P on it is the app's own
        // external Pictures folder. Both get a trailing ccplus folder and separator, so subfolder
        // names can be appended directly.
        BASE_DIR = ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P) ? Environment.getExternalStorageDirectory().getAbsolutePath() : String.valueOf(CCApplicationDelegate.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES))) + File.separator + "ccplus" + File.separator;
        PROFILE_IMAGE_DIR = BASE_DIR + "profileimage" + File.separator;
        UPLOAD_PIC_DIR = BASE_DIR + "uppic" + File.separator;
        THUMBNAIL_DIR = BASE_DIR + "thumbnail" + File.separator;
        ORIGINAL_DIR = BASE_DIR + "original" + File.separator;
        // 对话附件保存位置
        ATTACH_DIR = BASE_DIR + "attach" + File.separator;
        FACE_DIR = BASE_DIR + "face" + File.separator;
        PLUGIN_DIR = BASE_DIR + "plugin" + File.separator;

        TAKEN_PICTURE_DIR = BASE_DIR + "takenpicture" + File.separator;
        RES_LOGO_DIR = BASE_DIR + "reslogo" + File.separator;
        // Each folder is created only if it is missing, and a failed mkdirs is not reported.
        File file = new File(BASE_DIR);
        if (!file.exists())
            file.mkdirs();
        file = new File(PROFILE_IMAGE_DIR);
        if (!file.exists())
            file.mkdirs();
        file = new File(THUMBNAIL_DIR);
        if (!file.exists())
            file.mkdirs();
        file = new File(ORIGINAL_DIR);
        if (!file.exists())
            file.mkdirs();
        file = new File(ATTACH_DIR);
        if (!file.exists())
            file.mkdirs();
        file = new File(FACE_DIR);
        if (!file.exists())
            file.mkdirs();
        file = new File(PLUGIN_DIR);
        if (!file.exists())
            file.mkdirs();

        file = new File(TAKEN_PICTURE_DIR);
        if (!file.exists())
            file.mkdirs();

        file = new File(RES_LOGO_DIR);
        if (!file.exists())
            file.mkdirs();
        // 上传到服务端的图片
        file = new File(UPLOAD_PIC_DIR);
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * Returns what compress returns at quality 100, and false if any step throws. createNewFile
     * needs the parent folder to exist already.
     */
    public static boolean saveBitmap(Bitmap bitmap, String file) {
        boolean result = false;
        final File photoFile = new File(file);
        try {
            if (!photoFile.exists()) {
                photoFile.createNewFile();
            }
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(photoFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

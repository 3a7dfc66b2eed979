/*
 * Keeps a persistent device identifier in two places: a Base64-encoded file under DEVICE_ID_DIR
 * and a SharedPreferences entry. init reconciles the two, and getDeviceIdFromPrefs returns ""
 * until init has stored a value in this or an earlier run. The file copy wins whenever it reads
 * back non-empty. Preferences refill the file when it is empty or missing, and getDeviceID seeds
 * both stores when neither has a value. The class also provides a dash-free random UUID and the
 * screen size in dp.
 */
package com.valvanor.tiananyungu.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.valvanor.tiananyungu.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.UUID;

/**
 * 类功能说明 设备号的获取(不轻易做修改)
 */
public class DeviceIdUtil {
    private static final String APP_ID = Constants.downloadDir;// 不轻易改动
    /**
     * Changing the directory, file name or preference key makes init look in a new place, and the
     * value stored under the old one is no longer read.
     */
    private static final String DEVICE_ID_DIR = APP_ID + "/" + ".CCPlus/";// 不轻易改动
    private static final String DEVICE_ID_FILE_NAME = "ccplusdds.bin";// 不轻易改动
    private static final String PREF_KEY_DEVICE_ID = "ccplus_app_device_id";// 不轻易改动

    /**
     * 设备号同时保存在sdcard文件和SharedPreferences里
     * <p>
     * 如果sdcard上没有该文件：sp里也没有时，就去取原始的设备号，同时保存到sp和文件里；
     * sp里有时，就将sp里的内容写入文件
     * <p>
     * 如果文件里的设备号与sp里的不一样，就将sp里的内容覆盖掉
     */
    public static void init(Context context) {
        // A missing file and content that is not valid Base64 both come back as "" here, so they
        // are handled alike.
        String fileDeviceId = readDeviceIdFile(DEVICE_ID_FILE_NAME);
        if (TextUtils.isEmpty(fileDeviceId)) {
            if (TextUtils.isEmpty(getDeviceIdFromPrefs(context))) {
                // Reached only when both stores are empty. If getDeviceID returns "" (phone-state
                // permission missing), an empty value is stored, so the next init tries again.
                fileDeviceId = getDeviceID(context);
                saveDeviceIdToPrefs(context, fileDeviceId);
                writeDeviceIdFile(DEVICE_ID_FILE_NAME, fileDeviceId);
            } else {
                writeDeviceIdFile(DEVICE_ID_FILE_NAME,
                        getDeviceIdFromPrefs(context));
            }
        } else {
            String deviceFrompref = getDeviceIdFromPrefs(context);
            // getDeviceIdFromPrefs defaults to "", so this comparison never sees null. A file
            // value that differs overwrites the preference.
            if (!deviceFrompref.equals(fileDeviceId)) {
                saveDeviceIdToPrefs(context, fileDeviceId);
            }
        }
    }

    private static void saveDeviceIdToPrefs(Context ctx, String deviceId) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_KEY_DEVICE_ID, deviceId);
        // apply() persists asynchronously, but later reads through the same SharedPreferences
        // already see the new value.
        editor.apply();
    }

    public static String getDeviceIdFromPrefs(Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        return sharedPreferences.getString(PREF_KEY_DEVICE_ID, "");
    }

    private static void writeDeviceIdFile(String fileName, String deviceId) {
        File rootFile = new File(DEVICE_ID_DIR);
        if (!rootFile.exists() || !rootFile.isDirectory()) {
            rootFile.mkdirs();
        }
        // The stream below is opened in append mode, so the old file is deleted first to leave
        // only the new value.
        if (deviceIdFileExists(fileName)) {// 如果存在，重新写
            File file = new File(DEVICE_ID_DIR + fileName);
            file.delete();
        }
        try {
            FileOutputStream fileOut = new FileOutputStream(DEVICE_ID_DIR
                    + fileName, true);
            OutputStreamWriter writer = new OutputStreamWriter(fileOut);
            // Writes the Base64 of the ID's bytes in the platform default charset;
            // readDeviceIdFile decodes it back the same way.
            String encodedVal = Base64.encodeToString(deviceId.getBytes(),
                    Base64.DEFAULT);
            writer.write(encodedVal);
            writer.flush();
            writer.close();
            fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readDeviceIdFile(String fileName) {
        String deviceId = "";
        if (deviceIdFileExists(fileName)) {
            StringBuffer buffer = new StringBuffer();
            int len = 0;
            InputStream in = null;
            File file = new File(DEVICE_ID_DIR + fileName);
            try {
                in = new FileInputStream(file);
                // Reads one byte at a time and casts each to char, which is enough because the
                // content is Base64 text.
                while ((len = in.read()) != -1) {
                    buffer.append((char) len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String strVal = buffer.toString();
            try {
                byte[] decodedVal = Base64.decode(strVal.getBytes(), Base64.DEFAULT);
                strVal = new String(decodedVal);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                strVal = "";
            }
            deviceId = strVal;
        }
        return deviceId;
    }

    private static boolean deviceIdFileExists(String fileName) {
        File file = new File(DEVICE_ID_DIR + fileName);
        return file.exists();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getDeviceID(Context context) {
        String deviceId = null;
        // From API 28 only ANDROID_ID is used. Below that, the telephony identifiers are tried
        // first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            //android 9.0及以上系统用android_id获取
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }else {
            final TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE on API 23+, the method returns "" rather than falling back
            // to ANDROID_ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            // getDeviceId() is only checked for null here. On API 26+ the value kept is getImei(),
            // with ANDROID_ID as the fallback when that is null.
            if (telephonyManager.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                    if (deviceId == null) {
                        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

        }
        return deviceId;
    }

    /**
     * 产生一个uid
     */
    public static String generateUuid() {
        // The 36-character UUID string has four dashes, so removing them leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 获取屏幕的尺寸(单位为dp)
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenSizeDp(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Pixels are divided by density and rounded. For example, 1080 px at density 3.0 gives 360
        // dp.
        int px2dp = Math.round(metrics.widthPixels / metrics.density);
        int py2dp = Math.round(metrics.heightPixels / metrics.density);
        return new Point(px2dp, py2dp);
    }
}

/*
 * Routes error messages to Logcat, using the caller's function name as the tag; the message and
 * trace methods are kept but output nothing.
 */
package com.valvanor.tiananyungu.utils;

import android.util.Log;

/**
 * 移动设备上应用程序的logcat输出工具
 */
public class LogCatUtil {

    private static final String TAG = "LogCatUtil";

    // 已停用，不输出
    public static void logMessage(String msg) {
    }


    // 已停用，不输出
    public static void logTrace(String msg) {
    }


    /**
     * 输出错误信息到 Logcat
     */
    public static void logError(String funcName, String errMsg) {
        // funcName becomes the Logcat tag, so each caller's errors can be filtered separately.
        Log.e(funcName, errMsg);
    }
}

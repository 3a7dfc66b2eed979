/*
 * Deletes the entries inside the app's storage directories (internal cache, files, external cache,
 * databases, shared_prefs) and any caller-given paths. Each public cleaner resolves one directory
 * and passes it to clearDirectoryContents, the only place files are removed. That helper deletes
 * only the direct children with File.delete, which cannot remove a non-empty subdirectory, so
 * nested content can remain. clearAllData and clearCacheAndFiles chain the individual cleaners in
 * a fixed order.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本应用数据清除管理器
 * 清理内部缓存：/data/data/包名/cache/此目录被清空
 * 清理文件目录：/data/data/包名/files/此目录被清空
 * 清楚外部缓存：/mnt/sdcard/Android/data/包名/cache/此目录被清空
 * 清理数据库:/data/data/包名/databases/*
 * 清理SharedPreference:/data/data/包名/shared_prefs/*
 */

public class DataCleanManager {
    /**
     * 清除缓存目录
     * @param context
     *            上下文
     */
    public static void clearCache(Context context) {
        clearDirectoryContents(context.getCacheDir());
    }

    /**
     * 清除数据库
     */
    public static void clearDatabases(Context context) {
        // The path is built from a fixed "/data/data/" prefix plus the package name, not taken
        // from a Context directory method.
        clearDirectoryContents(new File(
                "/data/data/" + context.getPackageName() + "/databases"));
    }

    /**
     * 清除/data/data/com.xxx.xxx/shared_prefs目录所有文件
     */
    public static void clearSharedPrefs(Context context) {
        clearDirectoryContents(new File(
                "/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * 删除数据库
     * @param context
     * @param dbName
     */
    public static void deleteDatabase(Context context,String dbName){
        context.deleteDatabase(dbName);
    }
    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     * @param context
     */
    public static void clearFiles(Context context) {
        clearDirectoryContents(context.getFilesDir());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     * @param context
     */
    public static void clearExternalCache(Context context) {
        // The external cache is touched only while storage reports MEDIA_MOUNTED; in any other
        // state the call does nothing.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            clearDirectoryContents(context.getExternalCacheDir());
        }
    }

    /**
     * 删除路径对应目录下的文件
     * @param path  路径
     */
    public static void clearDirectoryPath(String path){
        clearDirectoryContents(new File(path));

    }
    /**
     *
     * @param context  上下文
     * @param path     需要删除的路径（绝对路径）
     */
    public static void clearAllData(Context context, String... path) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);
        // With no extra paths the varargs array is empty and this loop does nothing.
        for (int i = 0; i < path.length; i++) {
            clearDirectoryPath(path[i]);
        }
    }

    /**
     *  清除缓存和文件数据
     * @param context
     */
    public static void clearCacheAndFiles(Context context){
        clearCache(context);
        clearExternalCache(context);
        clearFiles(context);
    }

    /**
     * 清除指定目录下的所有文件
     *
     * @param dir
     */
    private static void clearDirectoryContents(File dir) {
        // A null, missing or non-directory argument is ignored without error, so callers need no
        // checks of their own.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                // The boolean result of delete is discarded, so a failed deletion goes unreported.
                file.delete();
            }
        }
    }
}

/*
 * Measures and empties the same folders: getTotalCacheSize sums the byte lengths of every file
 * found by walking the folders, and clearCache removes everything below each folder, depth first.
 * The total is shown in the largest unit that stays under 1024, rounded to two decimal places.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.os.Environment;

import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置页的缓存大小与清除缓存：内部缓存目录加上（已挂载时）外部缓存目录。
 */
public class CacheUtils {

    /**
     * 缓存总大小，如 "0KB"、"12.5KB"、"3.2MB"。
     */
    public static String getTotalCacheSize() {
        Context context = CCApplicationDelegate.getAppContext();
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 删除两个缓存目录下的全部内容（含子目录），目录本身保留。
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // A null folder, which getExternalCacheDir can return, counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a folder then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder's contents go first, because File.delete cannot remove a directory that
                // still has entries.
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * 字节数格式化为 KB/MB/GB，保留两位小数后去掉末尾的 0。
     */
    static String getFormatSize(long bytes) {
        double kb = bytes / 1024.0;
        // For example, 3355443 bytes is about 3276.8 KB, which is not under 1024, so it becomes
        // 3.19999 MB, rounded to 3.20 and trimmed to "3.2MB".
        if (kb < 1024) {
            return trim(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return trim(mb) + "MB";
        }
        return trim(mb / 1024) + "GB";
    }

    private static String trim(double value) {
        // HALF_UP rounds the double's exact value to two places, and toPlainString keeps a
        // stripped value such as 10 from printing as "1E+1".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}

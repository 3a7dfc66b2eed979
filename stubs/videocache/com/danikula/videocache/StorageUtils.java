package com.danikula.videocache;

import java.io.File;

/**
 * Stand-in for danikula's AndroidVideoCache StorageUtils (not served by any registry): deletes
 * cached files.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Deletes everything inside the folder; true when nothing failed to go. */
    public static boolean deleteFiles(File root) {
        File[] files = root.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    ok &= deleteFiles(file);
                }
                ok &= file.delete();
            }
        }
        return ok;
    }

    /** Deletes one file; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}

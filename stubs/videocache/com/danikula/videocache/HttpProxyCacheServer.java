package com.danikula.videocache;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Stand-in for danikula's AndroidVideoCache HttpProxyCacheServer (not served by any registry): the
 * cache folder and the files it keeps for each video URL (md5 of the URL plus its extension, and a
 * ".download" file while a download is unfinished).
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        cacheRoot.mkdirs();
        // Trimming runs only here, once per build, unlike the library, which trims again in the
        // background after each file it finishes caching.
        trim(maxCacheSize);
    }

    /** Deletes the least recently modified files until the folder holds at most maxSize bytes. */
    private void trim(long maxSize) {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
            if (total > maxSize) {
                file.delete();
            }
        }
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    public File getCacheFile(String url) {
        return new File(cacheRoot, fileName(url));
    }

    public File getTempCacheFile(String url) {
        return new File(cacheRoot, fileName(url) + ".download");
    }

    private static String fileName(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            String name = String.format("%032x", new BigInteger(1, digest));
            return extension == null || extension.isEmpty() ? name : name + "." + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheRoot = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}

/*
 * Implements Picasso's Downloader on top of the application's OkHttpClient through OkUrlFactory.
 * load opens an HttpURLConnection with fixed timeouts, rejects status codes of 300 and above, and
 * reads a response-source header to report whether the body came from the HTTP cache. saveImage
 * reuses load to copy an image into a file. The saveToPictures overloads run saveImage on a
 * caller-supplied executor, optionally let the media scanner index the file, and then post the
 * listener callback to the main thread.
 */
package com.valvanor.tiananyungu.imageloader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import timber.log.Timber;

public class ImageDownloader implements Downloader {
    /**
     * load checks these header names in order: the OkHttp one first, then the platform one.
     */
    static final String RESPONSE_SOURCE_ANDROID = "X-Android-Response-Source";
    static final String RESPONSE_SOURCE_OKHTTP = "OkHttp-Response-Source";
    static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 15 * 1000;
    static final int DEFAULT_READ_TIMEOUT_MILLIS = 20 * 1000;
    static final int DEFAULT_WRITE_TIMEOUT_MILLIS = 20 * 1000;
    /**
     * Wraps the client read from CCApplicationDelegate.mHttpClient, so getClient and shutdown act
     * on that client.
     */
    private final OkUrlFactory urlFactory;
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB
    private static final String PICASSO_CACHE = "picasso-cache";
    /**
     * Set by the constructor; it stays null if creating the directory throws, because that
     * exception is only printed.
     */
    File cacheDir;
    private Context mContext;

    /**
     * Create new downloader that uses OkHttp. This constructor automatically creates cache directory if one is not found.
     */
    public ImageDownloader(Context context) {
        this.mContext = context;

        CCApplicationDelegate.getInstance();
        OkHttpClient okClient = CCApplicationDelegate.mHttpClient;
        this.urlFactory = new OkUrlFactory(okClient);
        try {
            cacheDir = createDefaultCacheDir(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected HttpURLConnection openConnection(Uri uri) throws IOException {
        // The Uri goes through its string form into java.net.URL, so a string the URL constructor
        // rejects surfaces as MalformedURLException, an IOException.
        HttpURLConnection connection = urlFactory.open(new URL(uri.toString()));
        connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
        return connection;
    }

    protected OkHttpClient getClient() {
        return urlFactory.client();
    }

    @Override
    public Response load(Uri uri, boolean localCacheOnly) throws IOException {
        HttpURLConnection connection = openConnection(uri);
        connection.setUseCaches(true);
        if (localCacheOnly) {
            // only-if-cached forbids the network, and max-age Integer.MAX_VALUE accepts any stored
            // age, so a cache miss comes back as an error status (OkHttp answers 504) and is
            // thrown below.
            connection.setRequestProperty("Cache-Control", "only-if-cached,max-age=" + Integer.MAX_VALUE);
        }

        int responseCode = connection.getResponseCode();
        // Unfollowed redirects, client errors and server errors all end here; the connection is
        // closed before throwing, and the message is the code plus reason, e.g. "404 Not Found".
        if (responseCode >= 300) {
            connection.disconnect();
            throw new ResponseException(responseCode + " " + connection.getResponseMessage());
        }

        String responseSource = connection.getHeaderField(RESPONSE_SOURCE_OKHTTP);
        if (responseSource == null) {
            responseSource = connection.getHeaderField(RESPONSE_SOURCE_ANDROID);
        }

        long contentLength = connection.getHeaderFieldInt("Content-Length", -1);
        boolean fromCache = parseResponseSourceHeader(responseSource);

        // The caller owns the returned stream and must close it.
        return new Response(connection.getInputStream(), fromCache, contentLength);
    }

    /**
     * Checks to see if the response was cached based on the response source header value.
     */
    static boolean parseResponseSourceHeader(String header) {
        if (header == null) {
            return false;
        }
        // Splits into at most two parts, e.g. "CONDITIONAL_CACHE 304" gives ["CONDITIONAL_CACHE",
        // "304"]; that case is true (revalidated and reused), as is any "CACHE ..." value, while
        // "CONDITIONAL_CACHE 200", "NETWORK 200" or a non-numeric code give false.
        String[] parts = header.split(" ", 2);
        if ("CACHE".equals(parts[0])) {
            return true;
        }
        if (parts.length == 1) {
            return false;
        }
        try {
            return "CONDITIONAL_CACHE".equals(parts[0]) && Integer.parseInt(parts[1]) == 304;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    @Override
    public void shutdown() {
        // This is the cache of the shared application client, so closing it affects every user of
        // that client; a close failure is ignored.
        Cache cache = urlFactory.client().cache();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }

    private File createDefaultCacheDir(Context context) {
        // mkdirs failure is ignored, so the returned directory may not exist.
        File cache = new File(context.getApplicationContext().getCacheDir(), PICASSO_CACHE);
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    private long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Block count times block size is the whole filesystem; e.g. 16 GiB / 50 ≈ 343 MB is
            // capped at 50 MB, and 100 MB / 50 = 2 MB is raised to 5 MB. If StatFs rejects the
            // path, size stays at 5 MB.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    public File getOriginalFile(String url) {
        // Only builds the path "<key>.raw" inside cacheDir; nothing is read or written, so the
        // file may not exist.
        String key = StringUtil.toCacheKey(url);
        Timber.i("liveness_image key: " + key);
        String filename = key + ".raw";
        Timber.i("liveness_image name: " + filename);
        return new File(cacheDir, filename);
    }


    /**
     * Called on the main thread; fileUri is the media scanner's URI, or null when scanning was
     * skipped.
     */
    public interface OnPictureSavedListener {
        void onPictureSaved(String filePath, Uri fileUri);
    }

    /**
     * 异步方式保存到本地
     *
     * @param uri          原图uri
     * @param destFilePath 生成文件路径
     */
    public void saveToPictures(Executor executor, final Uri uri, final String destFilePath, final OnPictureSavedListener listener) {
        // Always requests media scanning. With a null executor nothing runs and the listener is
        // never called; a rejected submission is only printed.
        if (executor != null) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveImage(uri, destFilePath, listener, true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same as the four-argument overload, but the caller chooses whether to scan.
     */
    public void saveToPictures(Executor executor, final Uri uri, final String destFilePath, final OnPictureSavedListener listener,
                               final boolean shouldScanner) {
        if (executor != null) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveImage(uri, destFilePath, listener, shouldScanner);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 异步方式保存到本地
     *
     * @param uriString    原图url
     * @param destFilePath 生成文件路径
     */
    public void saveToPictures(Executor executor, final String uriString, final String destFilePath, final OnPictureSavedListener listener) {
        // Delegates to the Uri overload, so scanning is always on.
        saveToPictures(executor, Uri.parse(uriString), destFilePath, listener);
    }

    private void saveImage(final Uri imageUri, final String destFilePath, final OnPictureSavedListener listener, final boolean shouldScanner) {
        try {

            File destFile = new File(destFilePath);
            destFile.getParentFile().mkdirs();

            // Network is allowed here, so a status of 300 or more throws before the file is opened
            // or written.
            Response response = load(imageUri, false);
            InputStream istream = response.getInputStream();

            FileOutputStream ostream = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = istream.read(buffer)) != -1) {
                ostream.write(buffer, 0, read);
            }
            istream.close();
            ostream.close();

            if (shouldScanner) {
                // The scan callback may arrive on another thread, so the listener is re-posted to
                // the main looper with the scanned path and content URI.
                MediaScannerConnection.scanFile(mContext, new String[]{destFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                        if (listener != null) {
                            new Handler(mContext.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPictureSaved(path, uri);
                                }
                            });
                        }
                    }
                });
            } else {
                if (listener != null) {
                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPictureSaved(destFilePath, null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure is only printed and the listener is not called, so callers get no
            // completion signal.
            e.printStackTrace();
        }
    }
}

/*
 * Lazily builds one OkHttpClient for the app and returns it on every later call. The client
 * bypasses any proxy and takes its SSL factory, trust manager and hostname verifier from
 * SSLSocketClient, then applies HTTPSCerUtils. It uses 30-second connect, read and write timeouts,
 * logs through LoggingInterceptor, and keeps an HTTP disk cache in a subdirectory of the app cache
 * directory.
 */
package com.fenlario.common.httpapi;

import android.content.Context;
import android.os.StatFs;

import com.valvanor.tiananyungu.utils.HTTPSCerUtils;
import com.valvanor.tiananyungu.utils.SSLSocketClient;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpUtil {
	private static OkHttpClient mHttpClient;
    static File cacheDir;


    static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 30*1000;
    static final int DEFAULT_READ_TIMEOUT_MILLIS = 30*1000;
    static final int DEFAULT_WRITE_TIMEOUT_MILLIS = 30*1000;
    private static final String CACHE_DIR_NAME = "picasso-cache";
    private static final int MIN_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;

	public static OkHttpClient getHttpClient(Context context) {
		if (mHttpClient == null) {
			final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.proxy(Proxy.NO_PROXY) ;
            builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(),SSLSocketClient.createTrustManager());
            builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
            builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            builder.readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            builder.writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            // Added as an application interceptor, so it sees each call once, with its final
            // response.
            builder.addInterceptor(new LoggingInterceptor());
            //添加缓存配置
            cacheDir = getCacheDirectory(context);
            // The cache size is derived from the filesystem that holds cacheDir.
            builder.cache(new Cache(cacheDir, calculateCacheSize(cacheDir)));

            HTTPSCerUtils.setCertificates(builder);

            mHttpClient = builder.build();
            configureClient(mHttpClient);
        }
		return mHttpClient;
	}

    private  static void configureClient(OkHttpClient client){
    }

    private static File getCacheDirectory(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR_NAME);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Calculates size of cache.
     */
    private static long calculateCacheSize(File dir) {
        // Stays at the 5 MiB minimum when StatFs rejects the path.
        long size = MIN_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Block count times block size is the filesystem's total size, not its free space; one
            // fiftieth of that is the starting size.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // For example, 1,000,000 blocks of 4096 bytes give 81,920,000 bytes, which is clamped
            // down to the 50 MiB maximum. A 100 MB filesystem gives 2 MB, which is raised to the 5
            // MiB minimum.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_CACHE_SIZE), MIN_CACHE_SIZE);
    }

}

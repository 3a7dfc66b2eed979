/*
 * Keeps one shared HttpProxyCacheServer, created lazily with a 512 MB disk cap, and deletes either
 * its whole cache root or the two files it keeps for one URL. The delete helpers call
 * getCacheServer first so that the static field is set before they read it.
 */
package com.valvanor.tiananyungu.ui.video.util.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;

import java.io.File;

public class ProxyVideoCacheManager {

    /**
     * Created on first use and never reset, so the Context passed on later calls is ignored.
     */
    private static HttpProxyCacheServer cacheServer;

    private ProxyVideoCacheManager() {
    }

    public static HttpProxyCacheServer getCacheServer(Context context) {
        HttpProxyCacheServer cacheServers = cacheServer;
        if (cacheServers == null) {
            cacheServers = createCacheServer(context);
            cacheServer = cacheServers;
        }
        return cacheServers;
    }

    private static HttpProxyCacheServer createCacheServer(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 512)   // 限制磁盘缓存为512M
                .build();
    }

    /**
     * 清理所有文件缓存
     */
    public static boolean clearAllCache(Context context) {
        getCacheServer(context);
        return StorageUtils.deleteFiles(cacheServer.getCacheRoot());
    }

    /**
     * 清理视频文件缓存（media文件和缓存生成的索引文件）
     */
    public static boolean deleteCacheFiles(Context context, String url) {
        getCacheServer(context);

        File file = cacheServer.getTempCacheFile(url);
        File index = cacheServer.getCacheFile(url);
        // Because of &&, the second file is not deleted when the first delete reports false, and
        // the method then returns false.
        if (StorageUtils.deleteFile(file.getAbsolutePath()) && StorageUtils.deleteFile(index.getAbsolutePath())) {
            return true;
        }

        return false;
    }
}

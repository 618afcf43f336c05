/*
 * Holds one process-wide okhttp DiskLruCache, created on the first getDiskLruCache call and reused
 * afterwards, plus a helper that empties it.
 */
package com.ralvenor.tzlibrary.webview;

import android.content.Context;

import java.io.File;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

public class CacheManager {

    private DiskLruCache diskLruCache;

    private CacheManager() {

    }

    public static CacheManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public DiskLruCache getDiskLruCache(Context context) {
        if (diskLruCache == null) {
            File cachePath = new File(context.getExternalFilesDir(null), "TZ");
            // 50 * 1024 * 1024 * 4 = 209,715,200 bytes (200 MiB), which still fits in an int.
            int cacheSize = 50 * 1024 * 1024 * 4;
            // Each entry holds two values: CustomWebViewClient stores the body at index 0 and JSON
            // metadata at index 1.
            diskLruCache = DiskLruCache.create(FileSystem.SYSTEM, cachePath, 1, 2, cacheSize);
        }
        return diskLruCache;
    }

    /**
     * 删除缓存
     */
    public void clearDiskCache() {
        try {
            diskLruCache.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

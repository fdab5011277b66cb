package com.ralrolor.mobihelp.core;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {
    private final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;

        cache = new BitmapLruCache(this, cacheSize);
    }

    public Bitmap getBitmap(String key) {
        return cache != null ? cache.get(key) : null;
    }

    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // An existing entry is kept and not replaced.
        if (getBitmap(key) == null && cache != null) {
            cache.put(key, bitmap);
        }
    }
}

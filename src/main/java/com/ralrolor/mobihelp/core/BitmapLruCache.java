package com.ralrolor.mobihelp.core;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final BitmapCache owner;

    BitmapLruCache(BitmapCache cache, int maxSize) {
        super(maxSize);
        this.owner = cache;
    }

    /**
     * Measure item size in kilobytes rather than units which is more practical
     * for a bitmap cache
     */
    protected int bitmapSize(String key, Bitmap bitmap) {
        return ImageUtils.getBitmapSizeKb(bitmap);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Must be in KB to match the maxSize from BitmapCache and must not change while an entry
        // is cached.
        return bitmapSize(key, bitmap);
    }
}

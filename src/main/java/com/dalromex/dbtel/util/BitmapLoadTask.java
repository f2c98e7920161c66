/*
 * Fills one cache key. It rechecks the cache and, on a miss, asks the cache's loaders in order. It
 * stores the result only when the producing loader is cacheable and passes any non-null bitmap to
 * the callback.
 */
package com.dalromex.dbtel.util;

import android.graphics.Bitmap;

import com.jalvatra.util.Logger;

class BitmapLoadTask implements Runnable {
    final BitmapCache cache;
    private BitmapCallback callback;
    private Object key;

    public BitmapLoadTask(BitmapCache cache, Object key, BitmapCallback callback) {
        this.cache = cache;
        this.key = key;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Rechecks because an earlier queued task for the same key may already have stored it.
        CachedBitmap entry = this.cache.getCachedEntry(this.key);
        if (entry == null) {
            entry = loadFromLoaders();
            if (entry != null && entry.isCacheable()) {
                this.cache.putCachedEntry(this.key, entry);
            }
        }
        if (this.callback != null) {
            Bitmap bitmap = null;
            if (entry != null) {
                bitmap = entry.getBitmap();
            }
            // A failed load never reaches the callback. The callback runs on the executor thread,
            // not the caller's thread.
            if (bitmap != null) {
                this.callback.onBitmapLoaded(this.key, bitmap);
            }
        }
    }

    /**
     * The first loader that returns non-null wins. A loader that throws is logged and the next one
     * is tried; null means every loader failed.
     */
    private CachedBitmap loadFromLoaders() {
        for (BitmapLoader loader : this.cache.loaders) {
            try {
                Bitmap bitmap = loader.loadBitmap(this.key);
                if (bitmap != null) {
                    return new CachedBitmap(bitmap, loader.isCacheable());
                }
            } catch (Throwable e) {
                Logger.error(String.format("Error while loading bitmap: %s", e));
            }
        }
        return null;
    }
}

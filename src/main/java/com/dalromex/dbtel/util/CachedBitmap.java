/*
 * Pairs a loaded bitmap with the cacheable flag of the loader that produced it. BitmapLoadTask
 * stores the pair only when that flag is true.
 */
package com.dalromex.dbtel.util;

import android.graphics.Bitmap;

class CachedBitmap {
    public Bitmap bitmap;
    private boolean cacheable;

    public CachedBitmap(Bitmap bitmap, boolean cacheable) {
        this.bitmap = bitmap;
        this.cacheable = cacheable;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public boolean isCacheable() {
        return this.cacheable;
    }
}

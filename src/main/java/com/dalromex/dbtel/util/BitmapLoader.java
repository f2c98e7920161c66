/*
 * Source of bitmaps for a key; isCacheable decides whether its results are stored in BitmapCache.
 */
package com.dalromex.dbtel.util;

import android.graphics.Bitmap;

public interface BitmapLoader {
    boolean isCacheable();

    Bitmap loadBitmap(Object obj);
}

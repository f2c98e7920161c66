/*
 * Called on BitmapCache's worker thread with the requested key and a non-null bitmap.
 */
package com.dalromex.dbtel.util;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Object obj, Bitmap bitmap);
}

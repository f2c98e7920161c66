/*
 * Callback that receives a loaded bitmap together with the identifier it belongs to.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapLoaded(String uid, Bitmap bitmap);
}

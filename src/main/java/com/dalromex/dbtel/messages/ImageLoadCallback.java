/*
 * Forwards finished contact image loads to the thread list activity by sending message 2 to its
 * handler. Null bitmaps are ignored, and so is any load that finishes after cancel.
 */
package com.dalromex.dbtel.messages;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

class ImageLoadCallback implements com.dalromex.dbtel.util.BitmapCallback {

	private boolean cancelled;

	final MsgThreadsActivity activity;

	ImageLoadCallback(MsgThreadsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Object model, Bitmap mBitmap) {
		// The model must be a Contact, or the cast throws ClassCastException.
		onImageLoaded((Contact) model, mBitmap);
	}

	public void onImageLoaded(Contact c, Bitmap bm) {
		if (!cancelled && bm != null) {
			this.activity.handler.sendEmptyMessage(2);
		}
	}

	public void cancel() {
		cancelled = true;
	}
}

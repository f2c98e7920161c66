/*
 * Receives loaded contact bitmaps and asks the dialer to refresh or defer its list. After cancel()
 * is called, later bitmaps no longer trigger refreshes.
 */
package com.dalromex.dbtel.dialer;

import android.graphics.Bitmap;

import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.contacts.Contact;

class ContactImageCallback
	implements
		BitmapCallback {

	private boolean cancelled;

	final DialerActivity activity;

	ContactImageCallback(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Object target, Bitmap bitmap) {
		applyBitmap((Contact) target, bitmap);
	}

	public void applyBitmap(Contact contact, Bitmap bitmap) {
		// The contact itself is not used here. Only a non-null bitmap arriving before cancel()
		// causes refreshOrDefer(false).
		if (!this.cancelled && bitmap != null) {
			activity.refreshOrDefer(false);
		}
	}

	public void cancel() {
		this.cancelled = true;
	}

}

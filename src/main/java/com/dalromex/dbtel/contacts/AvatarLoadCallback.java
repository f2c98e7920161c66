/*
 * Receives finished avatar loads and clears the contacts screen's busy state, until cancel is
 * called; after that, later loads leave the screen untouched.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;

import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.contacts.Contact;

class AvatarLoadCallback implements BitmapCallback {
	final ContactsActivity activity;
	private boolean cancelled;
	
	AvatarLoadCallback(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Object key, Bitmap bitmap) {
		// A non-null key that is not a Contact fails the cast here.
		onAvatarLoaded((Contact) key, bitmap);
	}

	public void onAvatarLoaded(Contact contact, Bitmap avatar) {
		if (!cancelled) {
			activity.setBusy(false);
		}
	}

	public void cancel() {
		cancelled = true;
	}
}

/*
 * BitmapCallback for the avatar photo requests that notification panels make; it treats the loaded
 * key as a Contact and hands the contact and bitmap to onAvatarLoaded.
 */
package com.dalromex.dbtel.push.widget;

import android.graphics.Bitmap;

import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.contacts.Contact;

class PushNotificationAvatarCallback implements BitmapCallback {

	final PushNotificationContent owner;

	PushNotificationAvatarCallback(PushNotificationContent owner) {
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(Object key, Bitmap bitmap) {
		// The key must be a Contact, or this cast throws ClassCastException.
		Contact contact = (Contact) key;
		onAvatarLoaded(contact, bitmap);
	}

	public void onAvatarLoaded(Contact contact, Bitmap bitmap) {
	}
}

/*
 * Adapts the generic bitmap-loaded callback for contact avatars: each loaded key is cast to a
 * Contact and handed, with its bitmap, to onAvatarLoaded.
 */
package com.dalromex.dbtel.features.voicemail;

import android.graphics.Bitmap;

import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.contacts.Contact;

class AvatarCallback implements BitmapCallback {

	final VoicemailListAdapter adapter;

	AvatarCallback(VoicemailListAdapter voicemailListAdapter) {
		this.adapter = voicemailListAdapter;
	}

	@Override
	public void onBitmapLoaded(Object key, Bitmap bitmap) {
		onAvatarLoaded((Contact) key, bitmap);
	}

	public void onAvatarLoaded(Contact contact, Bitmap bitmap) {
	}
}

/*
 * Click handler that opens the adapter's actions popup, anchored at the given image. It carries
 * the SIP address that the popup's call, video and message buttons will use.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalvatra.sip.SipUri;

class AvatarClickListener implements View.OnClickListener {
	final ContactsListAdapter adapter;
	final Context context;
	final ImageView avatarView;
	final SipUri uri;

	AvatarClickListener(ContactsListAdapter adapter, Context context,
			ImageView avatarView, SipUri uri) {
		this.adapter = adapter;
		this.context = context;
		this.avatarView = avatarView;
		this.uri = uri;
	}

	@Override
	public void onClick(View v) {
		adapter.showActionsPopup(context, avatarView, uri);
	}
}

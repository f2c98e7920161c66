/*
 * Forwards a click on the wider actions area to the actions icon, so both reach the icon's own
 * click listener.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;
import android.widget.ImageView;

class ActionsClickListener implements View.OnClickListener {
	final ContactsListAdapter adapter;
	final ImageView avatarView;

	ActionsClickListener(ContactsListAdapter adapter, ImageView avatarView) {
		this.adapter = adapter;
		this.avatarView = avatarView;
	}

	@Override
	public void onClick(View v) {
		avatarView.performClick();
	}
}

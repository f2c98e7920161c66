/*
 * Handles a tap on a share-mode row's image by passing the normalized number to
 * ContactInfoAdapter.openSmsActivity.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final ContactInfoAdapter adapter;
	final String number;

	ShareClickListener(ContactInfoAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		adapter.openSmsActivity(number);
	}
}

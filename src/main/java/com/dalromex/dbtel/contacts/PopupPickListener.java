/*
 * Swaps this popup for ContactsActivityPopup: it goes back, opens that popup on tab 0 with the
 * current extras copied in, then finishes itself.
 */
package com.dalromex.dbtel.contacts;

import android.content.Intent;
import android.view.View;

class PopupPickListener implements View.OnClickListener {
	final ContactInfoActivityPopup popup;

	PopupPickListener(ContactInfoActivityPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.onBackPressed();
		Intent i = new Intent(popup.getContext(), ContactsActivityPopup.class);
		ContactsActivity.putInitialTab(i, 0);
		popup.intentExtras.copyTo(i);
		popup.startActivityForResult(i, 0);
		popup.finish();
	}
}

/*
 * The close button first leaves share mode if the popup is in it; otherwise it finishes the popup.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {
	final ContactInfoActivityPopup popup;

	PopupCloseListener(ContactInfoActivityPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if (popup.isShareMode()) {
			popup.exitShareMode();
		} else {
			popup.finish();
		}
	}
}

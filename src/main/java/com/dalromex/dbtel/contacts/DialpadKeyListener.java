/*
 * Dialpad callback for the contacts popup that reacts only to the call button; clear, character,
 * backspace and rate selection events are ignored.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.widget.DialpadCallback;
import com.dalromex.dbtel.features.checkrate.RateInfo;

class DialpadKeyListener implements DialpadCallback {

	final ContactsActivityPopup popup;

	DialpadKeyListener(ContactsActivityPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClear() {			
	}

	@Override
	public void onCharacterPressed(String action, int amount) {	
	}

	@Override
	public void onDigit(int id) {
		// Pressing call finishes the popup with the current selection; any other key id does
		// nothing.
		if(id == R.id.dialpad_btn_dialer_call) {
			popup.finishWithSelection();
		}
	}

	@Override
	public void onBackspace() {
	}

	@Override
	public void onCallSelected(RateInfo rateInfo) {
	}
}

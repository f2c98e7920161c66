/*
 * Closes the actions popup when a touch lands outside it.
 */
package com.dalromex.dbtel.contacts;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupTouchListener implements View.OnTouchListener {
	final ContactsListAdapter adapter;
	final PopupWindow popup;

	PopupTouchListener(ContactsListAdapter adapter, PopupWindow popup) {
		this.adapter = adapter;
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.dismiss();
		}
		// Returning false leaves the event unconsumed, so the popup's normal touch handling still
		// runs.
		return false;
	}
}

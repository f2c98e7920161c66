/*
 * A listener bound to one popup window. A tap starts the call-back screen through the tabs
 * activity and then closes that same popup.
 */
package com.dalromex.dbtel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalromex.dbtel.dialer.CallbackActivity;

/**
 * Opens the call-back screen from the more popup, then dismisses the popup so it does not stay over
 * the menu.
 */
class CallbackClickListener implements View.OnClickListener {
	final DialerTabsActivity activity;
	final PopupWindow window;

	CallbackClickListener(final DialerTabsActivity activity, final PopupWindow window) {
		this.activity = activity;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		// The intent is built on the application context but started from the activity, so it
		// needs no new-task flag.
		Context context = activity.getApplicationContext();
		Intent intent = new Intent(context, CallbackActivity.class);
		activity.startActivity(intent);
		// Dismissing also fires the popup's dismiss listener, which clears the tabs activity's
		// popup fields and the more tab highlight.
		activity.dismissPopup(window);
	}
}

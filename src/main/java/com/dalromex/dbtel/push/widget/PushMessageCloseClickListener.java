/*
 * Click handler that calls the message panel's listener onClose and passes no arguments.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushMessageCloseClickListener implements View.OnClickListener {

	final PushMessageContent owner;
	
	PushMessageCloseClickListener(PushMessageContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onClose();
	}
}

package com.dalromex.dbtel.dialer;

import android.view.View;

class RedialClickListener implements View.OnClickListener {
	
	RedialClickListener(final CallbackActivity activity) {
		super();
		this.activity = activity;
	}
	
	final CallbackActivity activity;

	@Override
	public void onClick(View v) {
		// Request 2 fills the destination number from the picked contact.
		this.activity.pickContact(2);
	}

}

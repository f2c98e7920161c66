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
		// Redial relaunches the call with mode 2.
		this.activity.launchCall(2);
	}

}

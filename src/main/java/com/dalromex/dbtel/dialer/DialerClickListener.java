/*
 * Click handler that calls DialerActivity.openRecharge on every click, whichever view was clicked.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class DialerClickListener implements View.OnClickListener {
	final DialerActivity activity;

	DialerClickListener(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openRecharge();
	}
};

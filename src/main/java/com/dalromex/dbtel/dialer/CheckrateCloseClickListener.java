/*
 * Close button handler for the rate screen; a click only finishes CheckrateActivity, with no
 * result set.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class CheckrateCloseClickListener implements View.OnClickListener {
	
	CheckrateCloseClickListener(final CheckrateActivity activity) {
		super();
		this.activity = activity;
	}
	
	final CheckrateActivity activity;
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}

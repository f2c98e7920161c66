/*
 * Lookup button handler: copies the prefix field's current text into the activity's prefix, then
 * calls lookupRate.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class CheckrateLookupClickListener implements View.OnClickListener {
	
	CheckrateLookupClickListener(final CheckrateActivity activity) {
		super();
		this.activity = activity;
	}
	
	final CheckrateActivity activity;

	@Override
	public void onClick(View v) {
			// Assigned first so the new prefix is already stored when lookupRate runs.
			this.activity.prefix = this.activity.prefixEdit.getText().toString();
			this.activity.lookupRate();
	}
}

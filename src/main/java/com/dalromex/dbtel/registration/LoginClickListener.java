/*
 * Click handler that calls BeginActivity.openLogin. BeginActivity attaches it to the row found by
 * R.id.register_id.
 */
package com.dalromex.dbtel.registration;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final BeginActivity activity;

	LoginClickListener(final BeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openLogin();
	}
}

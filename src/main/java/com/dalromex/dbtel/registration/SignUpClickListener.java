/*
 * Click handler that calls BeginActivity.openRegistration. BeginActivity attaches it to the row
 * found by R.id.login_id.
 */
package com.dalromex.dbtel.registration;

import android.view.View;

class SignUpClickListener implements View.OnClickListener {
	final BeginActivity activity;

	SignUpClickListener(final BeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openRegistration();
	}
}

/*
 * Click handler that opens the privacy page through its fragment's openPrivacy.
 */
package com.dalromex.dbtel.registration;

import android.view.View;

class PrivacyClickListener implements View.OnClickListener {
	final RegistrationFragment fragment;

	PrivacyClickListener(final RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openPrivacy();
	}
}

/*
 * Click handler that opens the terms page through its fragment's openEula.
 */
package com.dalromex.dbtel.registration;

import android.view.View;

class EulaClickListener implements View.OnClickListener {
	final RegistrationFragment fragment;

	EulaClickListener(final RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openEula();
	}
}

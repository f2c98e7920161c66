/*
 * Handles the never-got-code link: before a code is requested it offers a code by phone call, and
 * afterwards it opens the no-code report dialog.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.View;

class ResendClickListener implements View.OnClickListener {

	final NumberRegistrationFragment owner;

	ResendClickListener(NumberRegistrationFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.codeRequested) {
			owner.showCallConfirmDialog();
		} else {
			owner.showNoCodeDialog();
		}
	}
}

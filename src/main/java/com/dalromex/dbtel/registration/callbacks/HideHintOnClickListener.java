/*
 * Click listener that calls hideOrAndButtons on the owning ChangeNumberFragment whenever its view
 * is tapped.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.view.View;

class HideHintOnClickListener implements View.OnClickListener {
	final ChangeNumberFragment owner;

	HideHintOnClickListener(ChangeNumberFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideOrAndButtons();
	}
}

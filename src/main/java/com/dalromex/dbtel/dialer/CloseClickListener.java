/*
 * Close button handler for SearchingDialog; it calls no callback method, and dismissing also drops
 * the dialog's pending state messages.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	CloseClickListener(final SearchingDialog dialog) {
		super();
		this.owner = dialog;
	}

	final SearchingDialog owner;

	@Override
	public void onClick(final View v) {
		owner.dismiss();
	}
}

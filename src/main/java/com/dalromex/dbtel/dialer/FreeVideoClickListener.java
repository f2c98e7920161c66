/*
 * Click handler for the search dialog's free video button: calls onFreeVideo on the dialog's
 * callback, then dismisses the dialog.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class FreeVideoClickListener implements View.OnClickListener {

	FreeVideoClickListener(final SearchingDialog dialog) {
		super();
		this.owner = dialog;
	}

	final SearchingDialog owner;

	@Override
	public void onClick(final View v) {
		owner.callback.onFreeVideo();
		owner.dismiss();
	}
}

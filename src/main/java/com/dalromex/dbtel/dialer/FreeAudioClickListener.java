/*
 * Click handler for the search dialog's free audio button: calls onFreeAudio on the dialog's
 * callback, then dismisses the dialog.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class FreeAudioClickListener implements View.OnClickListener {

	FreeAudioClickListener(final SearchingDialog dialog) {
		super();
		this.owner = dialog;
	}

	final SearchingDialog owner;

	@Override
	public void onClick(final View v) {
		owner.callback.onFreeAudio();
		owner.dismiss();
	}
}

/*
 * Click handler shared by the search dialog's audio-call buttons: it reports onAudioCall to the
 * dialog's callback, then dismisses the dialog.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class AudioCallClickListener implements View.OnClickListener {

	AudioCallClickListener(final SearchingDialog dialog) {
		super();
		this.owner = dialog;
	}

	final SearchingDialog owner;

	@Override
	public void onClick(final View v) {
		owner.callback.onAudioCall();
		owner.dismiss();
	}
}

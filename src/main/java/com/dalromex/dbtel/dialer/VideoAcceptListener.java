/*
 * Accept handler for RemoteVideoOfferDialog: calls initProximityHelper on the dialog's activity,
 * cast to NewCallingActivity, then dismisses the dialog.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class VideoAcceptListener implements View.OnClickListener {

	VideoAcceptListener(final RemoteVideoOfferDialog dialog) {
		super();
		this.owner = dialog;
	}

	final RemoteVideoOfferDialog owner;

	@Override
	public void onClick(View v) {
		((NewCallingActivity) owner.activity).initProximityHelper();
		owner.dismiss();
	}
}

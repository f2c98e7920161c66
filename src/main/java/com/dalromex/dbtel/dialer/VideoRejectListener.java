/*
 * Reject handler for RemoteVideoOfferDialog; a click only dismisses the dialog, sending nothing to
 * the activity.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class VideoRejectListener implements View.OnClickListener {

	VideoRejectListener(final RemoteVideoOfferDialog dialog) {
		super();
		this.owner = dialog;
	}

	final RemoteVideoOfferDialog owner;

	@Override
	public void onClick(View arg0) {
		owner.dismiss();		
	}
}

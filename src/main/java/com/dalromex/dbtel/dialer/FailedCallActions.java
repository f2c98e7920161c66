/*
 * Button group for an outgoing call with a positive error code, offering retry and close.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.dalromex.dbtel.R;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;

class FailedCallActions extends CallActionSet {

	private ImageButton acceptButton;
	private ImageButton closeButton;
	private View view;

	public FailedCallActions(View ctx, SipEngine sipClient, SipClient sipAccount) {
		super(sipClient, sipAccount);
		view = ctx;
	}

	@Override
	protected View[] createViews() {
		final View v = this.view;
		// The retry button reuses the incoming-accept view id, so it is the same widget
		// IncomingCallActions uses; only the winning set binds its listener on each update.
		acceptButton = (ImageButton) v.findViewById(R.id.call_incoming_accept);
		closeButton = (ImageButton) v.findViewById(R.id.call_outgoing_close);
		return new View[] { acceptButton, closeButton };
	}

	@Override
	protected void bindListeners(CallInfo call) {
		acceptButton.setOnClickListener(new RetryFailedCallListener(this, call));
		closeButton.setOnClickListener(new CloseCallListener(this, call));
	}

	@Override
	protected boolean isApplicable(CallInfo call) {
		// Listed before OutgoingCallActions, so a failed outgoing call gets these buttons instead.
		return call.isOutgoing() && call.getErrorCode() > 0;
	}

}

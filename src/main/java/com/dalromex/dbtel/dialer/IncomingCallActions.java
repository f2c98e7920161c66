/*
 * Button group for incoming calls with accept, accept-video and reject buttons, each bound to a
 * listener that acts on the shown call through the shared SIP engine.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.dalromex.dbtel.R;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;

class IncomingCallActions extends CallActionSet {

	private ImageButton acceptButton;
	private ImageButton acceptVideoButton;
	private ImageButton rejectButton;
	private View view;

	public IncomingCallActions(View ctx, SipEngine sipClient, SipClient sipAccount) {
		super(sipClient, sipAccount);
		view = ctx;
	}

	@Override
	protected View[] createViews() {
		final View v = this.view;
		acceptButton = (ImageButton) v.findViewById(R.id.call_incoming_accept);
		acceptVideoButton = (ImageButton) v.findViewById(R.id.call_incoming_accept_video);
		rejectButton = (ImageButton) v.findViewById(R.id.call_incoming_reject);
		return new View[] { acceptButton, acceptVideoButton, rejectButton };
	}

	@Override
	protected void bindListeners(CallInfo call) {
		acceptButton.setOnClickListener(new AcceptCallListener(this, call));
		// This runs after the dispatcher made every view of the set visible, so a non-video call
		// leaves the video button invisible but still holding its place.
		acceptVideoButton.setVisibility(call.isVideoCall() ? View.VISIBLE : View.INVISIBLE);
		acceptVideoButton.setOnClickListener(new AcceptVideoCallListener(this, call));
		rejectButton.setOnClickListener(new RejectCallListener(this, call));
	}

	@Override
	protected boolean isApplicable(CallInfo call) {
		// Checked first by the dispatcher, so incoming calls win over every other set.
		return call.isIncoming();
	}
}

/*
 * Fallback button group that shows only the end button and hangs up on click. It applies to every
 * call, so the dispatcher, which takes the first applicable set in order, picks it only when no
 * earlier set matches.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.dalromex.dbtel.R;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;

class EndCallActions extends CallActionSet {

	private ImageButton endButton;
	private View view;

	public EndCallActions(View ctx, SipEngine sipClient, SipClient sipAccount) {
		super(sipClient, sipAccount);
		view = ctx;
	}

	@Override
	protected View[] createViews() {
		endButton = (ImageButton) view.findViewById(R.id.call_outgoing_end);
		return new View[] { endButton };
	}

	@Override
	protected void bindListeners(CallInfo call) {
		endButton.setOnClickListener(new RetryCallListener(this, call));
	}

	@Override
	protected boolean isApplicable(CallInfo call) {
		return true;
	}

}

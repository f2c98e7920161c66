/*
 * Button group for outgoing calls that have not reached state 5, with mic, speaker and end
 * buttons. The icons mirror the account's mute and speaker state, and listeners refresh them after
 * each toggle.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.widget.ImageButton;

import com.dalromex.dbtel.R;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;

class OutgoingCallActions extends CallActionSet {

	private ImageButton micButton;
	private ImageButton speakerButton;
	private ImageButton endButton;

	private View view;

	public OutgoingCallActions(View ctx, SipEngine sipClient, SipClient sipAccount) {
		super(sipClient, sipAccount);
		view = ctx;
	}

	@Override
	protected View[] createViews() {
		final View v = this.view;
		micButton = (ImageButton) v.findViewById(R.id.call_outgoing_toggle_mic);
		speakerButton = (ImageButton) v.findViewById(R.id.call_outgoing_toggle_speaker);
		endButton = (ImageButton) v.findViewById(R.id.call_outgoing_end);

		// Before any call is bound, the mic icon is drawn in its unmuted form, as updateMicIcon
		// treats null as unmuted.
		updateMicIcon(null);
		updateSpeakerIcon();

		return new View[] { micButton, speakerButton, endButton };
	}

	@Override
	protected void bindListeners(CallInfo call) {

		micButton.setOnClickListener(new ToggleMicListener(this, call));
		speakerButton.setOnClickListener(new ToggleSpeakerListener(this));
		endButton.setOnClickListener(new EndCallListener(this, call));
	}

	@Override
	protected boolean isApplicable(CallInfo call) {
		return call.isOutgoing() && call.getState() != 5;
	}

	final void updateMicIcon(CallInfo callInfo) {
		boolean muted = false;
		// Mute state is per call id; muted selects button_calling_toggle_mic and unmuted selects
		// the _off drawable.
		if ((callInfo != null) && getSipAccount().isMuted(callInfo.getId())) {
			muted = true;
		}
		
		int micResId = (muted) ? R.drawable.button_calling_toggle_mic : R.drawable.button_calling_toggle_mic_off;
		micButton.setImageResource(micResId);
		
	}

	final void updateSpeakerIcon() {
		// Speaker state is account-wide, not per call; on selects the _off drawable.
		int speakerResId = getSipAccount().isSpeakerOn() ?
		R.drawable.button_calling_toggle_speaker_off:R.drawable.button_calling_toggle_speaker;
		speakerButton.setImageResource(speakerResId);
	}
}

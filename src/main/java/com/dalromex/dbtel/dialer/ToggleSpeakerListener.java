/*
 * Click handler that inverts the account-wide speaker setting and redraws the speaker icon; it
 * holds no call, so it acts the same for every call.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.SipClient;
import com.jalvatra.util.Logger;

class ToggleSpeakerListener implements View.OnClickListener {
	final OutgoingCallActions owner;

	ToggleSpeakerListener(OutgoingCallActions a) {
		owner = a;
	}

	public void onClick(View v) {
		try {
			SipClient account = owner.getSipAccount();
			account.setSpeakerOn(!account.isSpeakerOn());
			owner.updateSpeakerIcon();
		} catch (Exception ignored) {
			Logger.error("ContentViewCallsList error toggling speaker: " + ignored);
		}
	}
}

/*
 * Flips its bound call's mute state on the owner's account and redraws the mic icon; a null call
 * does nothing.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.util.Logger;

class ToggleMicListener implements View.OnClickListener {
	final OutgoingCallActions owner;
	final CallInfo callInfo;

	ToggleMicListener(OutgoingCallActions a, CallInfo c) {
		owner = a;
		callInfo = c;
	}

	public void onClick(View v) {
		try {
			SipClient account = owner.getSipAccount();
			if (callInfo != null) {
				// Example: an unmuted call reads false, writes true, then the icon shows the muted
				// form.
				boolean muted = !owner.getSipAccount().isMuted(callInfo.getId());
				account.setMuted(callInfo.getId(), muted);
				owner.updateMicIcon(callInfo);
			}
		} catch (Exception ex) {
			Logger.error("ContentViewCallsList error toggling mic mute: " + ex);
		}
	}
}

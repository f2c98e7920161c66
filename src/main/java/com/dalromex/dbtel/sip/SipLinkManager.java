package com.dalromex.dbtel.sip;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipEvent;
import com.jalvatra.sip.SipLinkManagerBase;
import com.jalvatra.util.Logger;

/**
 * Runs the offline message checks once after each reset.
 */
public class SipLinkManager extends SipLinkManagerBase {
	private boolean messagesChecked;

	@Override
	protected void onCallStarted(SipEngine2 call) {
		super.onCallStarted(call);
	}

	@Override
	protected void onReset() {
		messagesChecked = false;
		super.onReset();
	}
	
	// fetches offline messages and voicemail once after each reset
	@Override
	protected void onCallEvent(SipEvent event) {
		// Failures in either check are only logged, so call events still reach the base class.
		if (messagesChecked == false) {
			try {
				Logger.debug("SiplinkManager: call get offline sms messages");
				checkOfflineMessages();
			} catch (Exception exc) {
				Logger.debugException(exc);
			}
			
			try {
				Logger.debug("SiplinkManager: call get voicemail messages");
				if (VippieApplication.getSettings().isVoicemailEnabled()) {
					checkVoicemailMessages();
				}
			} catch (Exception exc2) {
				Logger.debugException(exc2);
			} 
		}
		// The flag is set even when the checks threw, so they are not retried until the next
		// reset.
		messagesChecked = true;
		super.onCallEvent(event);
	}
}

/*
 * Carries out the actions of a voicemail notification. Listening opens voicemail, calling starts a
 * SIP call in mode 1, and SMS opens the messages screen; each then closes the activity.
 */
package com.dalromex.dbtel.push;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.push.widget.PushVoiceMailListener;
import com.jalvatra.sip.SipUri;

/**
 * PushVoiceMailListener implementation
 * 
 */
class PushCallActionListener implements PushVoiceMailListener {

	final PushNotificationActivity activity;

	PushCallActionListener(PushNotificationActivity _activity) {
		activity = _activity;
	}

	

	@Override
	public void onListen(int action, String displayName) {
		// Both the action code and displayName are ignored here.
		activity.openVoicemail();
		activity.finishNotification(false);
	}

	@Override
	public void onCall(String callsignOrPhone, String displayName) {
		// The second and fourth SipUri parts are passed empty; the URI is released only after
		// makeSipCallWithMode returns.
		SipUri sipUri = SipUri.create(callsignOrPhone, "", displayName, "");
		VippieApplication.makeSipCallWithMode(VippieApplication.getAppContext(), sipUri, 1);
		sipUri.release();

		activity.finish();
	}

	@Override
	public void onSms(String callsignOrPhone, String displayName) {
		// SMS opens in-app messages with action 0 instead of placing a mode-2 call.
		activity.openMessages(0, callsignOrPhone, displayName);
		activity.finish();
	}

}

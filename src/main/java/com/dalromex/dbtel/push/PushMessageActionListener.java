/*
 * Carries out the actions of a message notification on the owning activity: opening the
 * conversation, sending a typed reply, placing a call or SMS through makeSipCallWithMode, and
 * cancelling auto-close. Open and reply end with finishNotification(false), while call and SMS end
 * with finish().
 */
package com.dalromex.dbtel.push;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.push.widget.PushMessageListener;
import com.jalvatra.sip.SipUri;

/**
 * PushMessageListener implementation
 * 
 */
class PushMessageActionListener implements PushMessageListener {

    final PushNotificationActivity activity;

    PushMessageActionListener(PushNotificationActivity _activity) {
	activity = _activity;
    }

    @Override
    public void onAction(int action, String displayName, String callerLogin) {
	// openMessages takes callerLogin before displayName, the reverse of this callback's order.
	activity.openMessages(action, callerLogin, displayName);
	activity.finishNotification(false);
    }

    @Override
    public void onSendMessage(String callsignOrPhone, String displayName, String message) {
	SipUri sipUri = SipUri.create(callsignOrPhone, "", displayName, "");
	// The reply goes to the address part of the built SipUri, through the activity's listener.
	activity.listener.sendMessage(sipUri.getAddress(), message);

	activity.finishNotification(false);
	activity.showSent();
    }

    @Override
    public void onCall(String callsignOrPhone, String displayName) {
	SipUri sipUri = SipUri.create(callsignOrPhone, "", displayName, "");
	VippieApplication.makeSipCallWithMode(VippieApplication.getAppContext(), sipUri, 1);
	// The SipUri is released only after makeSipCallWithMode has used it.
	sipUri.release();

	activity.finish();
    }

    @Override
    public void onSms(String callsignOrPhone, String displayName) {
	SipUri sipUri = SipUri.create(callsignOrPhone, "", displayName, "");
	// Mode 2 here, against mode 1 in onCall, is the only difference between the two methods.
	VippieApplication.makeSipCallWithMode(VippieApplication.getAppContext(), sipUri, 2);
	sipUri.release();

	activity.finish();
    }

    @Override
    public void onClose() {
	// onClose only cancels the auto-close; it does not finish the activity.
	activity.cancelAutoClose();
    }
}

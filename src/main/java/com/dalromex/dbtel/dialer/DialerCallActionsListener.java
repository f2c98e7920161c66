package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.tellfriend.TellFriendMessages;
import com.jalvatra.sip.SipUri;

/**
 * Maps call action choices to dialer operations using the number currently entered.
 */
class DialerCallActionsListener implements CallActionsCallback
{

	final DialerActivity activity;

	DialerCallActionsListener(DialerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCall()
	{
		activity.callNumber(activity.getNumber());
	}

	@Override
	public void onDirectCall()
	{
		// The normalized number is the SIP user and the raw entered number is the display part.
		SipUri myUri = SipUri.create(activity.dialpad.normalize(activity.getNumber()), "", activity.getNumber(), "");
		// Mode 2 is the direct call; onCallThroughServer passes mode 1 instead.
		VippieApplication.makeSipCallWithMode(activity.self, myUri, 2);
		// The dialpad is cleared only after the call request has been handed over.
		activity.dialpad.clear();
	}

	@Override
	public void onCallThroughServer()
	{
		SipUri myUri = SipUri.create(activity.dialpad.normalize(activity.getNumber()), "", activity.getNumber(), "");
		VippieApplication.makeSipCallWithMode(activity.self, myUri, 1);
		activity.dialpad.clear();
	}

	@Override
	public void onInvite()
	{
		TellFriendMessages tfm = new TellFriendMessages(activity.self);
		tfm.sendInvite(activity.getNumber());
	}

}

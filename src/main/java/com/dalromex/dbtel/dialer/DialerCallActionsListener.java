/*
 * Carries out the choices made in the dialer's search dialog. Audio call dials the entered number,
 * and invite sends an SMS to it. Free video and free audio place a SIP call with mode 2 or 1 and
 * then clear the dialpad.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.tellfriend.TellFriendMessages;
import com.jalvatra.sip.SipUri;

class DialerCallActionsListener implements SearchDialogCallback
{

	final DialerActivity activity;

	DialerCallActionsListener(DialerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAudioCall()
	{
		activity.dialNumber(activity.getNumber());
	}

	@Override
	public void onFreeVideo()
	{
		// The URI is built from the dialpad's prepared number and the raw number from getNumber,
		// with two empty arguments.
		SipUri myUri = SipUri.create(activity.dialpad.getPreparedDialpadNumber(), "", activity.getNumber(), "");
		// Mode 2 asks for a video call; onFreeAudio passes mode 1 for a voice call.
		VippieApplication.makeSipCallWithMode(activity.self, myUri, 2);
		activity.dialpad.clearNumber();
	}

	@Override
	public void onFreeAudio()
	{
		SipUri myUri = SipUri.create(activity.dialpad.getPreparedDialpadNumber(), "", activity.getNumber(), "");
		VippieApplication.makeSipCallWithMode(activity.self, myUri, 1);
		activity.dialpad.clearNumber();
	}

	@Override
	public void onInvite()
	{
		TellFriendMessages tfm = new TellFriendMessages(activity.self);
		tfm.sendSms(activity.getNumber());
	}

}

/*
 * Forwards each native SIP stack callback to the app as a broadcast Intent through
 * SipManager2.broadcast, packing the callback arguments as extras. SipManager2.init3 installs it
 * and release removes it. Only the callback that broadcasts REGSTATE_CHANGED also touches shared
 * state: it writes SipManager2.regState, which getRegState later reports.
 */
package com.dalromex.dbtel.service.sip;

import android.content.Intent;

import com.jalvatra.pjsipwrapper.PjsipListener;
import com.jalvatra.util.Logger;

/**
 * Each method builds a fresh Intent with a fixed action and fixed extra keys. It hands the Intent
 * to SipManager2.broadcast, which drops it when no context has been set.
 */
final class SipListener implements PjsipListener
{
	@Override
	public void onIncomingCall(final int callId, final int state, final String number)
	{
		// Stored before broadcasting, so a receiver that queries getRegState sees this value
		// rather than the previous one.
		SipManager2.regState = state;
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.REGSTATE_CHANGED").putExtra("EXTRA_REGSTATE", state).putExtra(
				"EXTRA_REGSTATE_INFO", number));
	}

	@Override
	public void onMessageReceived(final int callState, final String status, final boolean video)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.INCOMING_CALL").putExtra("EXTRA_CALL_ID", callState).putExtra(
				"EXTRA_URI", status).putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", video));
	}

	@Override
	public void onRegistration(final int statusCode, final int callState, final int mediaState, final String statusText)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.CALLSTATE_CHANGED").putExtra("EXTRA_CALL_ID", statusCode).putExtra(
				"EXTRA_CALLSTATE", callState).putExtra("EXTRA_STATUS", mediaState).putExtra("EXTRA_STATUS_INFO",
				statusText));
	}

	@Override
	public void onPager(final String sender, final String message, final String timestamp, final String id)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.MESSAGE_RECEIVED").putExtra("EXTRA_MESSAGE_FROM", sender).putExtra(
				"EXTRA_CONTENT_TYPE", message).putExtra("EXTRA_MESSAGE_BODY", timestamp).putExtra("EXTRA_MESSAGE_ID",
				id));
	}

	@Override
	public void onMessageStatus(final String messageId, final String status, final int value)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.MESSAGE_SEND_STATUS").putExtra("EXTRA_MESSAGE_TO", messageId)
				.putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", status).putExtra("EXTRA_STATUS", value));
	}

	@Override
	public void onCallState(final int callState, final int mediaState)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.MEDIASTATE_CHANGED").putExtra("EXTRA_CALL_ID", callState).putExtra(
				"EXTRA_AUDIO_MEDIA_STATE", mediaState));
	}

	@Override
	public void onMediaState(final int callState, final int isVideoEnabled)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.VIDEOMODE_CHANGED").putExtra("EXTRA_CALL_ID", callState).putExtra(
				"EXTRA_IS_VIDEO_CALL_REQUESTED", isVideoEnabled));
	}

	@Override
	public void onState(int callState)
	{
		// Only the single int argument is sent, under EXTRA_CALL_ID.
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.INTENT_REMOTE_VIDEO_OFFER").putExtra("EXTRA_CALL_ID", callState));
	}

	@Override
	public void onError(final int statusCode, final String body)
	{
		// The status code argument is not forwarded; only the body goes out, as
		// EXTRA_MESSAGE_BODY.
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.MWI").putExtra("EXTRA_MESSAGE_BODY", body));
	}

	@Override
	public void onDebug(final String info)
	{
		// The log line carries no payload; the info text travels only in the EXTRA_SIP_INFO_BODY
		// extra.
		Logger.debug("PJSIPManager info body: hit!");
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.SIP_INFO_MSG").putExtra("EXTRA_SIP_INFO_BODY", info));
	}

	@Override
	public void onPresence(final String uri, final int status, final String statusText)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.SIP_PRESENCE").putExtra("EXTRA_URI", uri)
				.putExtra("EXTRA_STATUS", status).putExtra("EXTRA_STATUS_INFO", statusText));
	}

	@Override
	public void onLog(final String uri)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.SIP_PRESENCE_SUBSCRIPTION_REQUEST").putExtra("EXTRA_URI", uri));
	}

	@Override
	public void onCall(final String contactListName, final String contentType)
	{
		SipManager2.broadcast(new Intent("com.dalromex.dbtel.SIP_PRESENCE_NOTIFY").putExtra("EXTRA_CONTENT_TYPE", contactListName)
				.putExtra("EXTRA_CONTENT", contentType));
	}
}

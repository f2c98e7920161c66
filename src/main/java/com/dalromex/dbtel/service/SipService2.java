/*
 * Declares what a client can ask of the SIP service: call control, registration, SIP INFO and
 * MESSAGE sending, conference, microphone and loudspeaker, tunnel and codec settings, and
 * presence. Every method throws RemoteException, as IInterface methods do, and SipServiceStub
 * supplies asBinder and the binder link, leaving the SIP work to its subclass. Calls are named by
 * the stack's int call id, except in sendInfo, which takes a String callId. makeCall and
 * makeParkingCall report failure with -1, and the presence methods return the stack's status.
 */
package com.dalromex.dbtel.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of the bound SIP service (SipService), implemented by service.sip.CallServiceStub
 * over the SIP stack. Call ids are the stack's.
 */
public interface SipService2 extends IInterface {

	/** Answers the call, with video or not. */
	void answerCall(int callId, boolean video) throws RemoteException;

	/** The stack's statistics report on the call. */
	String getCallStatistics(int callId) throws RemoteException;

	/** Places a call; the call id, or -1 when it was not placed. */
	int makeCall(String destination, boolean video, boolean flag) throws RemoteException;

	/** Picks up a parked call; the call id, or -1. */
	int makeParkingCall(String destination, boolean video, String parking) throws RemoteException;

	/** Rejects the call (486). */
	void rejectCall(int callId) throws RemoteException;

	/** Hangs up the call. */
	void hangUpCall(int callId) throws RemoteException;

	/** Registers the account (replacing any other). */
	void register(String username, String password, String domain, int port, String authUser,
			String displayName, boolean srtpOn, boolean srtpRequiredForIncomingCalls) throws RemoteException;

	/** Unregisters the account. */
	void unregister() throws RemoteException;

	/** The registration state (0 while no account is registered). */
	int getRegState() throws RemoteException;

	/** Sends DTMF digits in the given mode. */
	void sendDtmf(int callId, String digits, int mode) throws RemoteException;

	/** Sends a SIP INFO; true when the stack took it. */
	boolean sendInfo(String body, String to, String contentType, String callId) throws RemoteException;

	/** Sends a MESSAGE; true when the stack took it. */
	boolean sendMessage(String body, String to, String contentType, String encoding, String confirmationId)
			throws RemoteException;

	/** Puts the call on hold or takes it off hold. */
	void setCallHold(int callId, boolean hold) throws RemoteException;

	/** Starts or stops the video of the call. */
	void setCallVideo(int callId, boolean video) throws RemoteException;

	/** Adds the call to the conference bridge. */
	void addToConference(int callId) throws RemoteException;

	/** Takes the call out of the conference bridge. */
	void removeFromConference(int callId) throws RemoteException;

	/** Transfers the call to the address. */
	void transferCall(int callId, String target) throws RemoteException;

	/** Transfers one call to the other (attended transfer). */
	void transferToCall(int callId, int otherCallId) throws RemoteException;

	/** Mutes or unmutes the microphone in the call. */
	void setCallMute(int callId, boolean mute) throws RemoteException;

	/** The microphone of the call is muted. */
	boolean isCallMuted(int callId) throws RemoteException;

	/** Turns the loudspeaker on or off. */
	void setLoudspeaker(boolean enabled) throws RemoteException;

	/** The loudspeaker is on. */
	boolean isLoudspeakerOn() throws RemoteException;

	/**
	 * Only takes an on/off switch and returns nothing; per-call values are read through
	 * xmlServiceTestResult.
	 */
	void xmlServiceTestOptions(boolean enabled) throws RemoteException;

	/**
	 * Returns a float for one call id; the interface gives no unit or range for it.
	 */
	float xmlServiceTestResult(int callId) throws RemoteException;

	/** Sets the tunnel port. */
	void setTunnelPort(int port) throws RemoteException;

	/** Sets the tunnel address. */
	void setTunnelAddress(String address) throws RemoteException;

	/** Sets a codec's priority. */
	void setCodecPriority(String codec, int clockRate, int priority) throws RemoteException;

	/** Publishes the user's presence; the stack's status. */
	int publishPresence(int status, String note) throws RemoteException;

	/** Subscribes to or unsubscribes from a contact's presence; the stack's status. */
	int subscribePresence(String target, boolean subscribe) throws RemoteException;

	/** Answers a presence subscription request; the stack's status. */
	int answerPresenceSubscription(String target, boolean accept) throws RemoteException;

	/** Subscribes to a contact list (RLMI); the stack's status. */
	int subscribeList(String list) throws RemoteException;

	/** Unsubscribes from a contact list; the stack's status. */
	int unsubscribeList(String list) throws RemoteException;
}

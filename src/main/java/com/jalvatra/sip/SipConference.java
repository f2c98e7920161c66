/*
 * Groups several calls into one CallInfo so the screens can treat a conference like a single call.
 * It copies the list it is given, takes its address from the first call, and passes hangup and
 * hold on to each member. Operations that make no sense for a group (answering, transfer, video,
 * joining) throw SipException. The member list is guarded by the instance lock, and the loops work
 * on the copy from getCalls, so a call removed during a loop does not disturb it.
 */
package com.jalvatra.sip;

import com.jalvatra.quality.CallQualityIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls joined in one conference by the calls manager. The screens list the conference as one
 * call: it is connected while it lasts, held when all its calls are, and hanging it up or holding
 * it does so to each of its calls. It takes the address of its first call.
 */
public class SipConference extends SipConferenceCall {

	private final List<CallInfo> calls = new ArrayList<CallInfo>();

	/**
	 * The list must hold at least one call, because an empty list makes calls.get(0) throw. The
	 * constructor is package-private, so only code in this package creates conferences.
	 */
	SipConference(List<? extends CallInfo> calls) {
		super(TYPE_OUTGOING);
		this.calls.addAll(calls);
		assignUri(calls.get(0).getUri());
	}

	public synchronized int getCallCount() {
		return calls.size();
	}

	public synchronized CallInfo getCall(int index) {
		return calls.get(index);
	}

	synchronized void remove(CallInfo call) {
		calls.remove(call);
	}

	synchronized List<CallInfo> getCalls() {
		return new ArrayList<CallInfo>(calls);
	}

	@Override
	public boolean isConference() {
		return true;
	}

	/** A conference does not join another one. */
	@Override
	public boolean isJoinable() {
		return false;
	}

	@Override
	public boolean isOnHold() {
		// Reads each member's own hold state from a copy of the list; an empty conference counts
		// as held.
		for (CallInfo call : getCalls()) {
			if (!call.isOnHold()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void hangup() throws SipException {
		// The cast assumes every member is a SipConferenceCall. An exception from one member stops
		// the loop, and the remaining calls stay up.
		for (CallInfo call : getCalls()) {
			((SipConferenceCall) call).hangup();
		}
	}

	/** Holds each call of an active conference, or takes each off hold. */
	@Override
	public void reinvite() throws SipException {
		// isActive goes through this class's isOnHold, so a connected conference with any member
		// not held counts as active and every call gets held. setHold then reinvites only the
		// members whose state differs from the wanted one.
		boolean hold = isActive();
		for (CallInfo call : getCalls()) {
			((SipConferenceCall) call).setHold(hold);
		}
	}

	@Override
	public void accept(boolean video) throws SipException {
		throw new SipException("A conference is not answered: " + this);
	}

	@Override
	public void transfer(SipUri destination) throws SipException {
		throw new SipException("A conference is not transferred: " + this);
	}

	@Override
	public void startVideo() throws SipException {
		throw new SipException("A conference has no video: " + this);
	}

	@Override
	public void stopVideo() throws SipException {
		throw new SipException("A conference has no video: " + this);
	}

	@Override
	protected void joinConference(boolean join) throws SipException {
		throw new SipException("A conference does not join another one: " + this);
	}

	@Override
	public String getCallInfo() {
		return toString();
	}

	/** The stack reports no quality for a conference. */
	@Override
	public void fetchCallInfo(CallQualityIndicator callQuality) {
		// The indicator is reset instead of filled with figures.
		callQuality.reset();
	}

	@Override
	public void fetchCallInfoQuietly(CallQualityIndicator callQuality) {
	}

	@Override
	public synchronized String toString() {
		return "SipConference " + calls;
	}
}

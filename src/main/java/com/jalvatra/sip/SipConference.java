package com.jalvatra.sip;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls joined in one conference by the calls manager.
 */
public class SipConference {

	private final List<CallInfo> calls = new ArrayList<CallInfo>();

	SipConference(List<? extends CallInfo> calls) {
		this.calls.addAll(calls);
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
	public synchronized String toString() {
		return "SipConference " + calls;
	}
}

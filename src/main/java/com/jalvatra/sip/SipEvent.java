/*
 * Immutable value carrying one registration change; SipLinkManagerBase builds one only when the
 * new state is 200. toString shows the change as previous to new, for example 0 -> 200.
 */
package com.jalvatra.sip;

/**
 * A registration result of the engine as seen by the link manager: the new and the previous
 * registration state and the reason text.
 */
public class SipEvent {

	public final int state;
	public final int previousState;
	public final String info;

	public SipEvent(int state, int previousState, String info) {
		this.state = state;
		this.previousState = previousState;
		this.info = info;
	}

	@Override
	public String toString() {
		return "SipEvent " + previousState + " -> " + state + " " + info;
	}
}

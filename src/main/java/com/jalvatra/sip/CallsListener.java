/*
 * An abstract class with a single callback; BaseSipAudioManager subclasses it to drive the call
 * sounds.
 */
package com.jalvatra.sip;

/**
 * Receives the whole list of calls and the active call after every change, and once right after
 * it is registered.
 */
public abstract class CallsListener {

	public abstract void onCallsChanged(CallInfo[] calls, CallInfo active);
}

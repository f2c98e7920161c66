/*
 * A callback that receives the call matching an id, so it can change that call in place.
 */
package com.jalvatra.sip;

/**
 * A change applied to one call, found by its id (AbstractCallsManager.applyToCall).
 */
public interface CallInfoAction {

	void apply(CallInfo call);
}

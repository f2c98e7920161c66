/*
 * Bridges SIP call-state updates to the dialer screen. On the first update it passes any existing
 * calls, and the current one, to the activity so they are shown.
 */
package com.dalromex.dbtel;

import com.dalromex.dbtel.sip.SipCallsManagerStateHolder;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class ActiveCallsListener extends
		SipCallsManagerStateHolder {
		final DialerTabsActivity activity;

		ActiveCallsListener(final DialerTabsActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected void onFirstUpdate(CallInfo[] allCalls, CallInfo currentCall) {
			super.onFirstUpdate(allCalls, currentCall);

			// An empty call array leaves the activity untouched. The superclass handler runs first
			// either way.
			if (allCalls.length > 0) {
				Logger.debug("DialerTabsActivity detected active calls: "
						+ currentCall);
				activity.showCallFromSip(allCalls, currentCall);
			}
		}
	}

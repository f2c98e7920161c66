package com.dalromex.dbtel.dialer;

import android.view.View;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Chooses which action set to show for a call. The first applicable set in list order wins.
 */
class CallActionDispatcher {

	private final ArrayList operationSets = new ArrayList();

	public CallActionDispatcher(View ctx, SipEngine sipClient, SipClient sipAccount) {
		addOperationSets(ctx, sipClient, sipAccount);
	}

	/**
	 * Non-applicable sets are hidden. Applicable sets other than the winner are hidden as well.
	 */
	public void updateActions(CallInfo call) {
		CallActionSet current = null;

		for (Iterator it = operationSets.iterator(); it.hasNext();) {
			CallActionSet o = (CallActionSet) it.next();
			if (o.isApplicable(call)) {
				// if current operation is not set - operations are sorted so we should get the most important one
				if (current == null) {
					current = o;
				} else {
					o.setViewsVisibility(View.GONE);
				}
				// hide operations that do not apply
			} else {
				o.setViewsVisibility(View.GONE);
			}
		}

		if (current != null) {
			// show current operation views
			Logger.info("ContentViewCallsList current operations: " + current);
			current.setViewsVisibility(View.VISIBLE);
			// setup current operation
			current.update(call);
		}
	}

	/**
	 * The order here is the priority: incoming, failed, outgoing, then end. EndCallActions always
	 * applies, so it is the fallback and something is always shown.
	 */
	private void addOperationSets(View ctx, SipEngine sipClient, SipClient sipAccount) {
		operationSets.add(new IncomingCallActions(ctx, sipClient, sipAccount));
		operationSets.add(new FailedCallActions(ctx, sipClient, sipAccount));
		operationSets.add(new OutgoingCallActions(ctx, sipClient, sipAccount));
		operationSets.add(new EndCallActions(ctx, sipClient, sipAccount));
	}
}

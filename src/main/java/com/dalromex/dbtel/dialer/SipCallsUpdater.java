/*
 * Runnable that copies a snapshot of the call list into the calling activity. It replaces
 * owner.calls and activeCall, and then notifies onCallsUpdated.
 */
package com.dalromex.dbtel.dialer;

import java.util.Arrays;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

class SipCallsUpdater implements Runnable
	{
		final BaseCallingActivity owner;
		final CallInfo calls[] ;
		final CallInfo active;

		SipCallsUpdater(BaseCallingActivity owner, CallInfo[] call, CallInfo active)
		{
			this.owner = owner;
			this.calls = call;
			this.active = active;
		}

		@Override
		public void run()
		{
			Logger.info(String.format("SipCallsManagerListener.onCalls: %s active:%s", Arrays.toString(calls), active));

			owner.calls.clear();
			for (CallInfo call : calls)
			{
				owner.calls.add(call);
			}

			owner.activeCall = active;

			// callsRequested is reset before finishIfEmpty runs, so only the first update after a
			// request calls it. onCallsUpdated runs on every update.
			if (owner.callsRequested)
			{
				owner.callsRequested = false;
				owner.finishIfEmpty(calls, active);
			}

			owner.onCallsUpdated(calls, active);
		}
	}

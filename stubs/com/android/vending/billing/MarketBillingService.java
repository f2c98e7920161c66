/*
 * Stand-in for the market's in-app billing service (bound with the action
 * com.android.vending.billing.MarketBillingService.BIND). The market is not rebuilt: every
 * request is answered unpaid, with RESPONSE_CODE 3 (billing unavailable) and no request id, and
 * no purchase state is ever broadcast. Only a test's own call to setResponseCode changes the code.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class MarketBillingService extends Service {

	/** RESULT_BILLING_UNAVAILABLE in the billing v2 response codes. */
	public static final int RESULT_BILLING_UNAVAILABLE = 3;

	private static volatile int responseCode = RESULT_BILLING_UNAVAILABLE;

	/** For tests only: the code put in RESPONSE_CODE of every later answer. */
	public static void setResponseCode(int code) {
		responseCode = code;
	}

	private final IMarketBillingService.Stub binder = new IMarketBillingService.Stub() {
		@Override
		public Bundle sendBillingRequest(Bundle request) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", responseCode);
			answer.putLong("REQUEST_ID", -1L);
			return answer;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}

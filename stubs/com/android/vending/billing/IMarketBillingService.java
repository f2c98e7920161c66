/*
 * Stand-in for the market's in-app billing (v2) AIDL interface
 * com.android.vending.billing.IMarketBillingService: its one call, sendBillingRequest(Bundle) ->
 * Bundle, and the Stub whose asInterface the app applies to the binder of the market's billing
 * service. No market is installed here, so only a Stub in this process can answer.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The Stub behind the binder, or null for none.
		 */
		public static IMarketBillingService asInterface(IBinder obj) {
			// With no Stub in this process this gives null, where the generated AIDL Stub wraps a
			// remote binder in a Proxy.
			return obj == null ? null : (IMarketBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}

/*
 * Registers itself under DESCRIPTOR at construction, so asInterface can get the same object back
 * through queryLocalInterface without any marshalling.
 */
package com.dalromex.dbtel.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.jalvatra.util.Logger;

/**
 * The binder SipService returns to SipManager. The service runs in the app's process, so a
 * client gets the stub itself back from the binder.
 */
public abstract class SipServiceStub extends Binder implements SipService2 {

	private static final String DESCRIPTOR = "com.dalromex.dbtel.service.SipService2";

	public SipServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static SipService2 asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		// A binder from another process yields no local interface, so null is returned and logged;
		// a null binder gives null without a log entry.
		if (local instanceof SipService2) {
			return (SipService2) local;
		}
		Logger.error("SipServiceStub: the SIP service is not in this process: " + binder);
		return null;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}

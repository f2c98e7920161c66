/*
 * Wraps one partial wake lock made at construction; when no PowerManager is available the lock is
 * null and both methods do nothing, so callers need no check of their own.
 */
package com.dalromex.dbtel.service;

import android.content.Context;
import android.os.PowerManager;

import com.jalvatra.util.Logger;

/**
 * A partial wake lock that keeps the CPU running for a while, e.g. until a request sent from the
 * background has been answered.
 */
public class CpuWakeLock {

	private final PowerManager.WakeLock wakeLock;

	public CpuWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm != null ? pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dbtel:cpu") : null;
		if (wakeLock != null) {
			// Not reference-counted: repeated acquires still make one hold, and a single release
			// frees it.
			wakeLock.setReferenceCounted(false);
		}
	}

	/**
	 * Holds the CPU awake for at most the given time.
	 */
	public synchronized void acquire(long timeoutMs) {
		if (wakeLock != null) {
			wakeLock.acquire(timeoutMs);
			Logger.debug("CpuWakeLock acquired for " + timeoutMs + " ms");
		}
	}

	public synchronized void release() {
		// The isHeld check makes release do nothing when the timeout has already freed the lock or
		// when it was never acquired; both methods are synchronized, so the check and the release
		// are not split by another thread.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			Logger.debug("CpuWakeLock released");
		}
	}
}

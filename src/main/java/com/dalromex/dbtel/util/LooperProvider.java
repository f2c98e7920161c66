/*
 * Owns one started LooperThread and hands out its looper, waiting on the thread until the looper
 * exists.
 */
package com.dalromex.dbtel.util;

import android.os.Looper;

/**
 * Starts a background thread with its own looper, for handlers whose work must stay off the UI
 * thread.
 */
public class LooperProvider {

	private final LooperThread thread;

	public LooperProvider() {
		thread = new LooperThread();
		// The name identifies this thread in thread dumps and logs.
		thread.setName("LooperProvider");
		thread.start();
	}

	/** Blocks until the thread has prepared its looper. */
	public Looper getLooper() {
		return thread.awaitLooper();
	}
}

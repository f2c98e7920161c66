/*
 * A thread that runs its own Looper. awaitLooper blocks on the thread's monitor until run has
 * prepared the Looper and called notifyAll, so it returns only after start.
 */
package com.dalromex.dbtel.util;

import android.os.Looper;

class LooperThread extends Thread {


	Looper looper;


	@Override
	public void run() {

		Looper.prepare();

		synchronized (this) {
			this.looper = Looper.myLooper();
			this.notifyAll();
		}

		Looper.loop();
	}

	public synchronized Looper awaitLooper() {
		while (looper == null) {
			try {
				this.wait();
			} catch (InterruptedException e) { }
		}
		return looper;
	}

}

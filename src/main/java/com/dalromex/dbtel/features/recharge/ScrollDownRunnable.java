/*
 * Posted after new rates are shown; scrolls the recharge screen down once.
 */
package com.dalromex.dbtel.features.recharge;

class ScrollDownRunnable implements Runnable {

	final RechargeActivity activity;

	ScrollDownRunnable(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		activity.scrollDown();
	}

}

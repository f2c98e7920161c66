/*
 * Runs on the activity's handler and copies the display balance string from one balance snapshot
 * into the balance text view.
 */
package com.dalromex.dbtel.features.recharge;

import com.dalromex.dbtel.features.balance.BalanceInfo;

class BalanceUpdateRunnable implements Runnable {

	final BalanceListenerAdapter listener;
	final BalanceInfo balance;

	BalanceUpdateRunnable(BalanceListenerAdapter l, BalanceInfo b) {
		listener = l;
		balance = b;
	}

	@Override
	public void run() {
		listener.activity.setBalanceText(balance.displayBalance);
	}

}

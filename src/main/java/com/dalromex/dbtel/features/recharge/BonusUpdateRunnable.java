/*
 * Runs on the activity's handler and redraws the bonus rows from the list captured when the bonus
 * change was reported.
 */
package com.dalromex.dbtel.features.recharge;

import java.util.concurrent.CopyOnWriteArrayList;

class BonusUpdateRunnable implements Runnable {

	final BalanceListenerAdapter listener;
	final CopyOnWriteArrayList bonuses;

	BonusUpdateRunnable(BalanceListenerAdapter l, CopyOnWriteArrayList b) {
		listener = l;
		bonuses = b;
	}

	@Override
	public void run() {
		listener.activity.renderBonuses(bonuses);
	}

}

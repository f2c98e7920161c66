/*
 * Relays balance and bonus change callbacks to RechargeActivity by posting a runnable on the
 * activity's handler.
 */
package com.dalromex.dbtel.features.recharge;

import com.dalromex.dbtel.features.balance.BalanceInfo;
import com.dalromex.dbtel.features.balance.BalanceListener;

import java.util.concurrent.CopyOnWriteArrayList;

class BalanceListenerAdapter implements BalanceListener {

	final RechargeActivity activity;

	BalanceListenerAdapter(RechargeActivity a) {
		activity = a;
	}

	@Override
	public void onBalanceChanged(BalanceInfo balance) {
		// The view update then runs on the handler's thread instead of the thread that reported
		// the change.
		activity.handler.post(new BalanceUpdateRunnable(this, balance));
	}

	@Override
	public void onBonusChanged(CopyOnWriteArrayList bonusList) {
		activity.handler.post(new BonusUpdateRunnable(this, bonusList));
	}

}

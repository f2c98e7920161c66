/*
 * Forwards balance changes to the dialer's handler as a message with what 5 and the display
 * balance string, so DialerMessageHandler applies it to the balance button on the handler's
 * thread.
 */
package com.dalromex.dbtel.dialer;

import java.util.concurrent.CopyOnWriteArrayList;

import com.dalromex.dbtel.features.balance.BalanceInfo;
import com.dalromex.dbtel.features.balance.BalanceListener;
import com.dalromex.dbtel.features.balance.bonus.BonusItem;

class DialerBalanceListener implements BalanceListener {
	final DialerActivity activity;

	DialerBalanceListener(DialerActivity act) {
		activity = act;
	}
	
	@Override
	public void onBalanceChanged(BalanceInfo balanceInfo) {
		activity.handler.sendMessage(activity.handler.obtainMessage(5, balanceInfo.displayBalance));
	}

	@Override
	public void onBonusChanged(CopyOnWriteArrayList bonusList) {
		for (BonusItem bi : (CopyOnWriteArrayList<BonusItem>) bonusList) {
		}
	}
}

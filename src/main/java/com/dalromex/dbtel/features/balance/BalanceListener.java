/*
 * Callbacks a balance source uses to report a new balance or a new bonus item list.
 */
package com.dalromex.dbtel.features.balance;

import com.dalromex.dbtel.features.balance.bonus.BonusItem;

import java.util.concurrent.CopyOnWriteArrayList;

public interface BalanceListener
{
	void onBalanceChanged(BalanceInfo balanceInfo);
	void onBonusChanged(CopyOnWriteArrayList<BonusItem> strings);
}

/*
 * Contract for balance sources: listener registration, trigger-driven refresh and reading the
 * current balance.
 */
package com.dalromex.dbtel.features.balance;

public interface BalanceSource {

	void addListener(BalanceListener listener);
	
	void removeListener(BalanceListener listener);
	
	public void refresh(BalanceTrigger trigger, String... triggerParams);
	
	public BalanceInfo getBalance();
}

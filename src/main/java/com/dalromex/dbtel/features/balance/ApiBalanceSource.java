/*
 * Keeps a set of balance listeners and, on any refresh trigger, runs a BalanceRequest whose
 * handler calls back into notifyListeners with each balance string from an OK response.
 */
package com.dalromex.dbtel.features.balance;

import java.util.concurrent.CopyOnWriteArraySet;

public class ApiBalanceSource implements BalanceSource {

	private CopyOnWriteArraySet<BalanceListener> listeners;
	
	public ApiBalanceSource()
	{
		this.listeners = new CopyOnWriteArraySet<BalanceListener>();
	}
	
	/**
	 * Package-private so BalanceRequest can push results; the copy-on-write set lets this loop run
	 * while listeners are added or removed.
	 */
	void notifyListeners(BalanceInfo balance)
	{
		for(BalanceListener listener : this.listeners)
		{
			listener.onBalanceChanged(balance);
		}
	}
	
	@Override
	public void addListener(BalanceListener listener)
	{
		if (listener != null)
			this.listeners.add(listener);
	}

	@Override
	public void removeListener(BalanceListener listener)
	{
		if (listener != null)
			this.listeners.remove(listener);
	}

	@Override
	public void refresh(BalanceTrigger trigger, String... triggerParams)
	{
		BalanceRequest req = new BalanceRequest(this);
		req.execute();
	}

	@Override
	public BalanceInfo getBalance()
	{
		// A new object is built on each call with display text "-1", value -1 and empty currency;
		// fetched balances are not kept here.
		return new BalanceInfo("-1", -1D, "");
	}

}

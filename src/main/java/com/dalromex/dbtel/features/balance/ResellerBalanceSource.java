/*
 * Runs a ResellerBalanceRequest on every refresh, whatever the trigger, and caches the last
 * reported balance for getBalance.
 */
package com.dalromex.dbtel.features.balance;

import java.util.concurrent.CopyOnWriteArraySet;

public class ResellerBalanceSource implements BalanceSource {

	private CopyOnWriteArraySet<BalanceListener> listeners;
	private BalanceInfo balance;
	
	public ResellerBalanceSource()
	{
		this.listeners = new CopyOnWriteArraySet<BalanceListener>();
	}
	
	/**
	 * Called by the request; the value is stored before notifying, so a listener that calls
	 * getBalance sees it.
	 */
	void notifyListeners(BalanceInfo balance)
	{
		this.balance = balance;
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
		ResellerBalanceRequest req = new ResellerBalanceRequest(this);
		req.execute();
	}

	@Override
	public BalanceInfo getBalance()
	{
		// Null until the first OK response that contains a "bt" field.
		return balance;
	}

}

/*
 * Fetches balance and bonus data from a web endpoint on a background VippieBalanceFetcher thread.
 * The fetcher calls parseWebResponse, which reads bonus first and balance second from one JSON
 * object, notifying bonus listeners and then balance listeners. Each part fails on its own. The
 * latest balance is cached under balanceLock, and getBalance starts a fetch while nothing is
 * cached. Only the REFRESH trigger acts.
 */
package com.dalromex.dbtel.features.balance;

import com.dalromex.dbtel.features.balance.bonus.BonusItem;
import com.dalromex.dbtel.features.balance.bonus.BonusList;
import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class VippieBalanceSource implements BalanceSource {

	/**
	 * Monitor guarding writes and synchronized reads of balance.
	 */
	private final Integer balanceLock = 0;
	private BalanceInfo balance;
	private BonusList bonusInfo;
	private CopyOnWriteArraySet<BalanceListener> listeners;
	
	public VippieBalanceSource()
	{
		this.balance = null;
		this.bonusInfo = new BonusList();
		this.listeners = new CopyOnWriteArraySet<BalanceListener>();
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
		switch(trigger)
		{
			case REFRESH:
				this.fetchBalance();
				break;
		}
	}
	
	private void fetchBalance()
	{
		VippieBalanceFetcher fetcher = new VippieBalanceFetcher(this);
		fetcher.start();		
	}
	
	/**
	 * A reply that does not parse as a JSON object is logged and leaves both the cached balance
	 * and the bonus list untouched.
	 */
	void parseWebResponse(String response)
	{
		try
		{
			Logger.debug("VippieBalance: " + response);
			
			JSONObject body = new JSONObject(response);
			
			this.parseBonus(body);
			this.parseBalance(body);

		}
		catch (JSONException e) 
		{ 
			Logger.warn("VippieBalance error parsing webapi balance response", e); 
		}
	}
	
	/**
	 * "bt", "bv" and "bc" are all required; if any is missing, the cache is not updated and
	 * listeners are not called.
	 */
	private void parseBalance(JSONObject body)
	{
		try
		{
			String displayBalance = body.getString("bt");
			double numericBalance = body.getDouble("bv");
			String currency = body.getString("bc");
			
			BalanceInfo newBalance = new BalanceInfo(displayBalance, numericBalance, currency);
			
			synchronized(this.balanceLock)
			{
				this.balance = newBalance;
			}
			
			// Listeners are notified outside the lock, so slow listener code does not hold up
			// readers of the balance.
			this.notifyListeners(newBalance);
		}
		catch (JSONException e) 
		{ 
			Logger.warn("VippieBalance error parsing balance response", e); 
		}
	}
	
	private void parseBonus(JSONObject body)
	{
		try
		{
			this.bonusInfo.parse(body);
			
			this.notifyBonusListeners(this.bonusInfo.getItems());
		}
		catch (JSONException e) 
		{ 
			Logger.warn("VippieBalance error parsing bonus info", e); 
		}
	}
	
	private void notifyBonusListeners(CopyOnWriteArrayList<BonusItem> bonusInfo)
	{
		for(BalanceListener listener : this.listeners)
		{
			listener.onBonusChanged(bonusInfo);
		}
	}
	
	private void notifyListeners(BalanceInfo balance)
	{
		for(BalanceListener listener : this.listeners)
		{
			listener.onBalanceChanged(balance);
		}
	}

	@Override
	public BalanceInfo getBalance()
	{
		// Nothing fetched yet: start a background fetch and return the current value
		if(this.balance == null)
		{
			// The fetch runs on its own thread, so this first call still returns null; the value
			// arrives later through onBalanceChanged.
			this.fetchBalance();
		}
		
		synchronized(this.balanceLock)
		{
			return this.balance;
		}
	}

}

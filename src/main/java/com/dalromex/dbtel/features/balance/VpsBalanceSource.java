/*
 * Gets the balance from the SIP service's account state. REFRESH asks the service for that state,
 * and the reply arrives later through VpsBalanceListener, which caches it in balance and notifies
 * listeners. The SIP listener is attached when a balance listener is added and detached once none
 * remain.
 */
package com.dalromex.dbtel.features.balance;

import com.jalvatra.sip.SipAccountListener;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipService;
import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

public class VpsBalanceSource implements BalanceSource {

	private SipAccountListener vpsListener;
	private SipService sipService;
	/**
	 * Package-private, like balance, so VpsBalanceListener can read and update them.
	 */
	CopyOnWriteArraySet<BalanceListener> listeners;
	BalanceInfo balance;
	private boolean listening;
	
	public VpsBalanceSource(SipService sipService) 
	{
		Logger.debug("VPSBalance: <init>");
		
		this.vpsListener = new VpsBalanceListener(this);
		this.listeners = new CopyOnWriteArraySet<BalanceListener>();
		this.listening = false;
		this.balance = null;
		this.sipService = sipService;
	}

	@Override
	public void addListener(BalanceListener listener)
	{
		if (listener != null)
		{
			this.listeners.add(listener);
			
			// The SIP account listener is attached once, on the first added listener.
			if((this.sipService != null) &&(this.listening == false))
			{
				this.sipService.addAccountListener(this.vpsListener);
				this.listening = true;
			}
		}
	}

	@Override
	public void removeListener(BalanceListener listener)
	{
		if (listener != null)
		{
			this.listeners.remove(listener);
			
			// Detached only when the last balance listener leaves, so the SIP service stops
			// calling back when nobody is listening.
			if((this.sipService != null) &&(this.listening == true) && (this.listeners.size() == 0))
			{
				this.sipService.removeAccountListener(this.vpsListener);
				this.listening = false;
			}
		}
	}

	@Override
	public void refresh(BalanceTrigger trigger, String... triggerParams)
	{
		switch(trigger)
		{
			case REFRESH:
				Logger.debug("VPSBalance check(): ask VPS for balance after call end");
				
		    	try 
		    	{
					// Returns without the balance, which comes later through
					// onAccountStateReceived; a SipException is only logged.
					this.sipService.requestAccountState();
				} 
		    	catch (SipException e) 
				{
					Logger.warn("VPSBalance.check Problem with retrieving account state", e);
				}
		    	
				break;
		}
	}

	@Override
	public BalanceInfo getBalance()
	{
		// Null until the first account state is received.
		return this.balance;
	}
}

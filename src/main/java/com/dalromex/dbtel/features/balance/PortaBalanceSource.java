/*
 * Reads the balance out of SIP registration text rather than a web request. On ON_REGISTRATION,
 * refresh scans the trigger params for a funds line, formats it and notifies listeners. On REFRESH
 * it unregisters and re-registers all accounts so a new registration result carries fresh funds.
 * No balance is cached.
 */
package com.dalromex.dbtel.features.balance;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortaBalanceSource implements BalanceSource {

	/**
	 * Group 1 captures the funds (digits and dots) and group 2 the currency token; find() lets the
	 * match sit anywhere inside a param.
	 */
	private static final Pattern balancePattern = Pattern.compile("PortaBilling:\\s+available-funds:([0-9\\.]+)\\s+currency:(\\S+)");
	private CopyOnWriteArraySet<BalanceListener> listeners;
	
	public PortaBalanceSource()
	{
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
			case ON_REGISTRATION:
				// Null when no param matches; then no listener is notified, but the result is
				// still logged.
				String text = this.parseFunds(triggerParams);
				if(text != null)
				{
					this.notifyListeners((new BalanceInfo(text, -1D, "")));
				}
				Logger.debug(String.format("PortaBalance check() Balance on registration results: %s", text));
				break;
				
			case REFRESH:
				
				Logger.debug("PortaBalance check() On finish Sip call: re-register action for retrieve balance");
				
				VippieApplication.unregisterAll();
				VippieApplication.registerAndConnect();

				break;
		}    	
	}

	
	private void notifyListeners(BalanceInfo balance)
	{
		for(BalanceListener listener : this.listeners)
		{
			listener.onBalanceChanged(balance);
		}    		
	}
	
	/**
	 * Returns the first match formatted to two decimals, e.g. "available-funds:12.5 currency:USD"
	 * gives "12.50 USD"; null entries are skipped.
	 */
	private String parseFunds(String[] tab)
	{
		Matcher matcher;
	
		for(String tmp : tab)
		{
			if(tmp != null)
			{
				matcher = balancePattern.matcher(tmp);
				if(matcher.find())
				{
					double availableFunds = 0D;

					try
					{
						// The pattern accepts text such as "1.2.3" that parseDouble rejects; such
						// values fall back to 0.
						availableFunds = Double.parseDouble(matcher.group(1));
					}
					catch (Exception e)
					{
						availableFunds = 0;
					}
					
					String currency = matcher.group(2);

					return String.format("%s %s", new DecimalFormat("0.00").format(availableFunds), currency);
				}
			}
		}

		return null;

	}

	@Override
	public BalanceInfo getBalance()
	{
		return new BalanceInfo("-1", -1D, "");
	}

}

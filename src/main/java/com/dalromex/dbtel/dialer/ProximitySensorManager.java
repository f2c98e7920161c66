/*
 * Chooses once, at construction, between the reflection-based wake-lock strategy and a no-op
 * strategy, depending on whether the needed PowerManager members are found. Every setProximityHeld
 * call is then forwarded to the chosen strategy.
 */
package com.dalromex.dbtel.dialer;

import android.content.Context;

import com.jalvatra.util.Logger;

public class ProximitySensorManager
{

	private Context context;
	private ProximityStrategy strategy;

	public ProximitySensorManager(Context context)
	{
		this.context = context;
		chooseStrategy();
	}

	private void chooseStrategy()
	{
		if (ProximityWakeLockStrategy.isSupported())
		{
			Logger.debug("Using undocumented strategy for proximity sensor");
			strategy = new ProximityWakeLockStrategy(context);
		}
		else
		{
			strategy = new NoOpProximityStrategy();
		}
	}

	public void setProximityHeld(boolean isHeld)
	{
		strategy.setProximityHeld(isHeld);
	}

}

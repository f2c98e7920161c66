/*
 * Fallback proximity strategy whose setProximityHeld ignores its argument and does nothing.
 */
package com.dalromex.dbtel.dialer;

class NoOpProximityStrategy implements ProximityStrategy
{

	@Override
	public void setProximityHeld(boolean isHeld)
	{
		// empty
	}

}

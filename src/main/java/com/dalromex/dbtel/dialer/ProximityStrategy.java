package com.dalromex.dbtel.dialer;

/**
 * Contract for holding (true) or releasing (false) proximity screen control.
 */
interface ProximityStrategy
{
	void setProximityHeld(boolean isHeld);
}

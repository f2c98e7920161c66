/*
 * Pairs a calendar day with the splash layout to show on that day.
 */
package com.dalromex.dbtel.features.splash;

import java.util.Date;

class SplashEvent {
	Date date;
	int layoutId;
	
	public SplashEvent(Date date, int layoutId) {
		this.date = date;
		this.layoutId = layoutId;
	}
}

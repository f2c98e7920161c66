/*
 * Picks the splash layout for a day from a fixed table of dated events. When no event matches, it
 * falls back to the default layout.
 */
package com.dalromex.dbtel.features.splash;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.DateFormatter2;
import com.jalvatra.util.Logger;

import java.util.Calendar;
import java.util.Date;

public class SplashEventManager {
	private static int defaultLayoutId = R.layout.splash;
	
	private static SplashEvent[] events = new SplashEvent[]{
		new SplashEvent(new Date(114, 1, 14), R.layout.splash_02_14_14)
	};
	
	public static int getLayoutForDate(Date date) {
		int layoutId = defaultLayoutId;
		
		// Days are compared with DateFormatter2.isSameDay, and the first match wins.
		for (SplashEvent splashEvent : events) {
			Logger.log("SplashEventManager date date" + splashEvent.date.toString() + date.toString());
			if(DateFormatter2.isSameDay(date, splashEvent.date)) {
				layoutId = splashEvent.layoutId;
				break;
			}
		}
		
		return layoutId;
	}
	
	public static int getCurrentLayout() {
		Date date = Calendar.getInstance().getTime();
		return getLayoutForDate(date);
	}
	/**
	 * Catches any Throwable, not only exceptions, so a failure anywhere in the lookup still yields
	 * the default layout.
	 */
	public static int getCurrentLayoutSafe() {
		int l= 0;
		try{
			l = getCurrentLayout();
			
		} catch (Throwable ex) {
			Logger.e("SplashEventManager sth went wrong getting splash layout ");
			l = defaultLayoutId;
		}
		return l;
	}	
}

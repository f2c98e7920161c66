/*
 * Shows a rate result: CheckrateListener posts code 1 with a RateInfo, and this handler copies its
 * destination, rate and duration into CheckrateActivity's three text views on the handler's
 * thread; other codes are ignored.
 */
package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.features.checkrate.RateInfo;

class CheckrateHandler extends Handler {
	
	CheckrateHandler(final CheckrateActivity activity) {
		super();
		this.activity = activity;
	}
	
	final CheckrateActivity activity;

	@Override
	public void handleMessage(Message message) {
		switch (message.what){
		
		case 1:
				RateInfo rateInfo = (RateInfo) message.obj;
				this.activity.destinationView.setText(rateInfo.destination);
				this.activity.rateView.setText(rateInfo.rate);
				this.activity.durationView.setText(rateInfo.duration);
			break;
		}
	}
}

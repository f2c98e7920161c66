/*
 * Starts an SMS-rate lookup. It shows the switcher's second child, flags SMS rates as requested
 * for the whole adapter, and sends the number prefixed with "int", which putRate removes from a
 * returned prefix.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.jalvatra.util.Logger;

class SmsRateClickListener implements View.OnClickListener{
	final ContactInfoAdapter adapter;
	final RowHolder holder;
	final String number;

	
	SmsRateClickListener(ContactInfoAdapter adapter, RowHolder holder, String number) {
		this.adapter = adapter;
		this.holder = holder;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("Checkrate clicked");
		holder.smsRateSwitcher.setDisplayedChild(1);
		adapter.smsRateChecked = true;
		adapter.sendCheckRateMessage("int" + number);
	}
}

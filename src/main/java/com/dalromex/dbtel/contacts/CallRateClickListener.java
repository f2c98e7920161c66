/*
 * Starts a call-rate lookup for one row. It shows the switcher's second child, flags call rates as
 * requested for the whole adapter, and sends the number without the "int" prefix that
 * SmsRateClickListener adds.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.jalvatra.util.Logger;

class CallRateClickListener implements View.OnClickListener {
	final ContactInfoAdapter adapter;
	final RowHolder holder;
	final String number;

	CallRateClickListener(ContactInfoAdapter adapter, RowHolder holder, String number) {
		this.adapter = adapter;
		this.holder = holder;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("Checkrate clicked");
		holder.callRateSwitcher.setDisplayedChild(1);
		adapter.callRateChecked = true;
		adapter.sendCheckRateMessage(number);
	}
}

/*
 * Click handler that passes the dialer's current number, from getNumber, to
 * DialerActivity.insertContact.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class CallButtonListener implements View.OnClickListener
{
	final DialerActivity activity;

	CallButtonListener(DialerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.insertContact(activity.getNumber());
	}
};

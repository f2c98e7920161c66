package com.dalromex.dbtel.dialer;

import android.view.View;

/**
 * Clears the number on the dialer's dialpad whenever the bound view is clicked.
 */
class RefreshClickListener
	implements
		View.OnClickListener
{

	final DialerActivity activity;

	RefreshClickListener(DialerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		this.activity.dialpad.clearNumber();
	}

}

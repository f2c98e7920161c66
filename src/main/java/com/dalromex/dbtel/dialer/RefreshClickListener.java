package com.dalromex.dbtel.dialer;

import android.view.View;

/**
 * Asks the dialer's dialpad to refresh whenever the bound view is clicked.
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
		this.activity.dialpad.refresh();
	}

}

/*
 * Runnable that updates the dialer's status bar from the SIP engine. Registered, registering and
 * neither each set the matching register text and icon. Nothing happens while statusBar is null.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.R;

class RegistrationStatusUpdater implements Runnable
{
	final DialerActivity activity;

	RegistrationStatusUpdater(DialerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.statusBar != null)
		{
			if (activity.getSipEngine().isRegistered())
			{
				// Only the registered branch leaves the account state text as it was; the other
				// two branches clear it with null.
				activity.statusBar.setRegisterStateText(R.string.account_registered);
				activity.statusBar.setStatusIcon(R.string.account_registered);
			}
			else if (activity.getSipEngine().isRegistering())
			{
				activity.statusBar.setAccountStateText(null);
				activity.statusBar.setRegisterStateText(R.string.account_trying_register);
				activity.statusBar.setStatusIcon(R.string.account_trying_register);
			}
			else
			{
				activity.statusBar.setAccountStateText(null);
				activity.statusBar.setRegisterStateText(R.string.account_not_registered);
				activity.statusBar.setStatusIcon(R.string.account_not_registered);
			}
		}
	}

}

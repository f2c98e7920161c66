/*
 * Turns account-state text received from the SIP service into a balance on its VpsBalanceSource
 * and notifies that source's listeners; every other SIP callback is ignored.
 */
package com.dalromex.dbtel.features.balance;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipAccountListener;
import com.jalvatra.sip.SipFailure;
import com.jalvatra.sip.SipService;

class VpsBalanceListener implements SipAccountListener
{
	final VpsBalanceSource owner;
	
	VpsBalanceListener(VpsBalanceSource owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAccountStateReceived(SipService service, String accountInfo)
	{
		// Writes the owner's package-private fields directly; the whole account-state text becomes
		// display text with value -1 and empty currency.
		this.owner.balance = new BalanceInfo(accountInfo, -1D, "");
		
		for (BalanceListener listener : this.owner.listeners)
		{
			listener.onBalanceChanged(this.owner.balance);
		}
	}
	
	/**
	 * Failures, state updates and account or registration changes do not affect the balance.
	 */
	@Override
	public void onSipFailure(SipService service, SipFailure failure) {
	}

	@Override
	public void onAccountStateUpdated(SipService service, String accountInfo) {
	}

	@Override
	public void onAccountAdded(SipAccount account) {
	}

	@Override
	public void onAccountSelected(SipAccount account) {
	}

	@Override
	public void onAccountChanged(SipAccount account) {
	}

	@Override
	public void onAccountRemoved(SipAccount account) {
	}

	@Override
	public void onRegistrationChanged(SipAccount account, int newCode, int oldCode, String reason) {
	}
}

package com.jalvatra.sip;

/**
 * Events of the SIP account: the account itself (BaseSipManager) and its state as the SIP
 * service reports it (SipService).
 */
public interface SipAccountListener {

	/** An account was set up for the engine for the first time. */
	void onAccountAdded(SipAccount account);

	/** The engine now registers this account. */
	void onAccountSelected(SipAccount account);

	/** The account the engine registers changed (another login or server). */
	void onAccountChanged(SipAccount account);

	/** The engine dropped the account. */
	void onAccountRemoved(SipAccount account);

	/** The registration state of the account changed from oldCode to newCode. */
	void onRegistrationChanged(SipAccount account, int newCode, int oldCode, String reason);

	/** The SIP service answered a request for the account state (its balance text). */
	void onAccountStateReceived(SipService service, String accountInfo);

	/** The SIP service sent a new account state on its own. */
	void onAccountStateUpdated(SipService service, String accountInfo);

	/** A request to the SIP service failed. */
	void onSipFailure(SipService service, SipFailure failure);
}

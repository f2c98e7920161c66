package com.jalvatra.sip;

/**
 * Presence changes of contacts, from the presence service.
 */
public interface SipEventCallback {

	/** The contact's status and status text changed. */
	void onPresenceChanged(SipUri contact, int status, String statusText);

	/** The note published with the contact's presence (the time of its last avatar change). */
	void onPresenceNoteChanged(SipUri contact, String note);

	/** All presences were dropped, e.g. because the account is no longer registered. */
	void onPresencesCleared();
}

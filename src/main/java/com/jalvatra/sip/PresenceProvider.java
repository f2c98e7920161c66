/*
 * Defines how callers read and publish presence. Listeners added here hear of contacts' presence
 * changes, getPresenceFor always returns a Presence and falls back to the default one, and the two
 * publish methods set the user's own status. Extending ContactListener lets the provider follow
 * phone book changes.
 */
package com.jalvatra.sip;

import com.jalvatra.contacts.ContactListener;

/**
 * The presence of contacts and of the user; it hears of changes of the phone book.
 */
public interface PresenceProvider extends ContactListener {

	void addPresenceListener(SipEventCallback listener);

	void removePresenceListener(SipEventCallback listener);

	/**
	 * The presence of the address, never null: the default presence when nothing is known.
	 */
	Presence getPresenceFor(SipUri uri);

	/** Publishes the user's own status and status text. */
	void setOwnPresence(int status, String text);

	/** The presence of a contact of whom nothing is known (offline). */
	Presence getDefaultPresence();

	/** Publishes the user as online, with the note of the user's profile. */
	void sendOnlinePresence();
}

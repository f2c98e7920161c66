/*
 * Callback interface for being told that the contacts have changed.
 */
package com.jalvatra.contacts;

public interface ContactListener {

	void onContactsChanged();

}

/*
 * Its one method, open, ties the link manager to the engine whose registration it follows.
 */
package com.jalvatra.sip;

/**
 * The link manager of the engine: it follows the engine's registration and fetches what waited on
 * the server while the account was offline.
 */
public interface LinkController {

	void open(SipEngine2 engine);
}

/*
 * Keeps one API server and one XMPP server for the whole JVM in static fields, each started on
 * first request. Both getters are synchronized, so calls that arrive together start only one
 * server. A failed start throws IllegalStateException and leaves the field null, so the next call
 * tries again.
 */
package com.dalromex.stubs;

import com.dalromex.stubs.api.ApiServer;
import com.dalromex.stubs.xmpp.LocalXmppServer;

/**
 * The stand-in servers of a test run, one each for the whole run. This package stays outside the
 * Robolectric sandboxes (AppTestRunner), so every test's app process reaches the same servers.
 */
public final class Servers {

	private static ApiServer api;
	private static LocalXmppServer xmpp;

	private Servers() {
	}

	/** The HTTP API replacement, started on first use. */
	public static synchronized ApiServer api() {
		if (api == null) {
			// The new server goes into the field only after start() returns, so a failed start
			// never leaves a server that is not running in the field.
			ApiServer server = new ApiServer();
			try {
				server.start();
			} catch (Exception e) {
				throw new IllegalStateException("API replacement did not start", e);
			}
			api = server;
		}
		return api;
	}

	/** The XMPP server replacement on port 5222 of "localhost", started on first use. */
	public static synchronized LocalXmppServer xmpp() {
		if (xmpp == null) {
			try {
				// If start throws, the assignment never happens and xmpp stays null.
				xmpp = LocalXmppServer.start(5222);
			} catch (Exception e) {
				throw new IllegalStateException("XMPP server replacement did not start", e);
			}
		}
		return xmpp;
	}
}

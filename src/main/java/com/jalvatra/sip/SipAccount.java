/*
 * Plain mutable holder of the account settings, with public fields and no checks, so any field may
 * be null or zero. toString shows only the login, host and port and leaves the password out.
 */
package com.jalvatra.sip;

/**
 * The SIP account the engine registers: login and password, the SIP domain and the server
 * (host and port) it registers with, the authentication user when it differs from the login, the
 * display name and the SRTP mode (one of the com.jalvatra.account.SrtpMode constants).
 */
public class SipAccount {

	public String username;
	public String password;
	public String domain;
	public String host;
	public int port;
	public String authUser;
	public String displayName;
	public int srtpMode;

	@Override
	public String toString() {
		return "SipAccount " + username + "@" + host + ":" + port;
	}
}

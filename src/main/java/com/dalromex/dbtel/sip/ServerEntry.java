/*
 * Holds one number prefix and the DNS name it maps to, one per JSON entry parsed by
 * SipServersManager.
 */
package com.dalromex.dbtel.sip;

class ServerEntry {
	final SipServersManager owner;

	public ServerEntry(SipServersManager owner, String number, String server) {
		this.owner = owner;
		this.prefix = number;
		this.dns = server;
	}
	
	private String prefix;
	private String dns;
	public String getPrefix() {
		return prefix;
	}
	public String getDns() {
		return dns;
	}
	

}

/*
 * Immutable value of four strings, kept as the service gave them; the rate and the duration stay
 * text and are not parsed here.
 */
package com.jalvatra.sip;

/**
 * The call rate the SIP service gives for a destination: its name, the rate, the call time the
 * balance allows, and the number prefix the rate applies to.
 */
public class SipRateInfo {

	public final String destination;
	public final String rate;
	public final String duration;
	public final String prefix;

	public SipRateInfo(String destination, String rate, String duration, String prefix) {
		this.destination = destination;
		this.rate = rate;
		this.duration = duration;
		this.prefix = prefix;
	}
}

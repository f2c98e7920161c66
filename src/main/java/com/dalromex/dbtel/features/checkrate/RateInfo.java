package com.dalromex.dbtel.features.checkrate;

/**
 * Holds one rate result handed to RateListener, with all values kept as strings as received. Each
 * checker fills only some fields, so destination, duration or prefix may be null depending on the
 * source.
 */
public class RateInfo {

	public final String destination;
	public final String rate;
	public final String smsRate;
	public final String duration;
	
	public final String prefix;
	
	/**
	 * Used where no SMS rate is known, so smsRate is set to "-1".
	 */
	RateInfo(String destination, String rate, String duration, String prefix) {
		super();
		this.destination = destination;
		this.rate = rate;
		this.duration = duration;
		this.prefix = prefix;
		this.smsRate = "-1";
	}
	
	RateInfo(String destination, String rate, String smsRate, String duration, String prefix) {
		super();
		this.destination = destination;
		this.rate = rate;
		this.duration = duration;
		this.prefix = prefix;
		this.smsRate = smsRate;
	}
	
	@Override
	public String toString() {
		return "RateInfo [mDestination=" + destination + ", mRate=" + rate + ", mSmsRate=" + smsRate + ", mDuration=" + duration + ", mPrefix=" + prefix + "]";
	}
}

/*
 * Value holder for an SMS state reply: SmsStateChecker passes the text from "s" and the count from
 * "c", or "error" with -1 when the post fails.
 */
package com.dalromex.dbtel.registration.callbacks;

public class SmsState {

	final SmsStateChecker owner;
	
	public SmsState(SmsStateChecker owner, String smsText, int smsCount) {
		this.owner = owner;
		this.stateCode = smsCount;
		this.stateText = smsText;
	}

	public int stateCode;
	public String stateText;
	
	public String toString() {
		return "registration state: " + stateCode + " " + stateText;
	}
}

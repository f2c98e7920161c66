/*
 * Holds an active flag plus a CallInfo array with its currently chosen entry, both set together by
 * setAccounts. accounts starts as an empty array, so getAccounts returns null only after null is
 * set; reset and onActivityResult change nothing.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;

import com.jalvatra.sip.CallInfo;

public class DialerState {

	private boolean active;
	private CallInfo[] accounts = new CallInfo[] {};
	private CallInfo currentAccount;
	
	public void activate(){
		this.active = true;
	}
	
	public void deactivate(){
		this.active = false;
	}
	
	public void reset(){
		
	}
	
	public boolean isActive() {
		return this.active;
	}

	public CallInfo[] getAccounts() {
		return this.accounts;
	}

	public CallInfo getCurrentAccount() {
		return this.currentAccount;
	}

	public void setAccounts(CallInfo[] accounts, CallInfo currentAccount) {
		this.accounts = accounts;
		this.currentAccount = currentAccount;	
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

}

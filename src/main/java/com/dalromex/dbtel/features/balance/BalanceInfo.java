/*
 * Immutable balance snapshot pairing the text to show with a numeric value and a currency code.
 */
package com.dalromex.dbtel.features.balance;

public class BalanceInfo {

	public final double balanceValue;
	public final String displayBalance;
	public final String currency;
	
	public BalanceInfo(String visibleBalance, double balance, String currency)
	{
		this.displayBalance = visibleBalance;
		this.balanceValue = balance;
		this.currency = currency;
	}
	
}

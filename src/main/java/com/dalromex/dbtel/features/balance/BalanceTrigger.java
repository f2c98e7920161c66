/*
 * Reasons a balance refresh is requested, passed to BalanceSource.refresh.
 */
package com.dalromex.dbtel.features.balance;

public enum BalanceTrigger 
{
	ON_REGISTRATION,
	REFRESH
}

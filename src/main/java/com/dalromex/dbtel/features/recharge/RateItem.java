/*
 * One spinner entry; RateSpinnerAdapter returns its label as the item text.
 */
package com.dalromex.dbtel.features.recharge;

public class RateItem {
	public String label;

}

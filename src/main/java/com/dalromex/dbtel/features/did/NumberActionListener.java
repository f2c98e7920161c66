/*
 * Receives the number whose remove control was clicked in the numbers list.
 */
package com.dalromex.dbtel.features.did;

public interface NumberActionListener {
	public void onNumberSelected(DidNumber number);
}

/*
 * Supplies a BottomBar's layout and button ids and hooks into its resets and refreshes.
 */
package com.dalromex.dbtel.widget;

/**
 * Behaviour for button bar.
 * 
 */
public interface BottomBarEventHandler {
	public int getLayoutId();

	public int[] getButtonIds();

	public void onButtonReset(Button button);

	public void onBarRefreshed(BottomBar bar);

}

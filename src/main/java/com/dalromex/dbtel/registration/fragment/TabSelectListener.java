/*
 * Sends tab taps to the pager by moving it to the tapped tab's position. Reselecting or leaving a
 * tab does nothing, and the supplied FragmentTransaction is not used because the pager, not the
 * action bar, holds the pages.
 */
package com.dalromex.dbtel.registration.fragment;

import android.app.ActionBar;
import android.app.FragmentTransaction;

class TabSelectListener implements ActionBar.TabListener {
	final RegistrationActivity activity;

	TabSelectListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		activity.pager.setCurrentItem(arg0.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}
}

/*
 * Mirrors page changes onto the action bar: whenever the pager selects a page, the tab at the same
 * index is selected. This relies on the tabs having been added in page order.
 */
package com.dalromex.dbtel.registration.fragment;

import android.support.v4.view.ViewPager;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final RegistrationActivity activity;

	TabPageChangeListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int i) {
		activity.actionBar.setSelectedNavigationItem(i);
	}
}

package com.dalromex.dbtel.registration.fragment;

import android.support.v4.view.cb;

/**
 * Mirrors a pager page change onto the action bar tab selection.
 */
class TabPageChangeListener extends cb {
	final RegistrationActivity activity;

	TabPageChangeListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int i) {
		activity.actionBar.a(i);
	}
}

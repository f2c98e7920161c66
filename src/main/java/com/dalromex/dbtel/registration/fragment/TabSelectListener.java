package com.dalromex.dbtel.registration.fragment;

import android.support.v4.app.ab;
import android.support.v7.a.e;
import android.support.v7.a.f;

/**
 * Selecting a tab moves the pager to that tab's position.
 */
class TabSelectListener implements f {
	final RegistrationActivity activity;

	TabSelectListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void c(e arg0, ab arg1) {
	}

	@Override
	public void a(e arg0, ab arg1) {
		activity.pager.setCurrentItem(arg0.a());
	}

	@Override
	public void b(e arg0, ab arg1) {
	}
}

/*
 * The settings screen reports its resume and pause to the application like the other base screens.
 * The calls are ordered around the superclass calls so that the shown-screen count stays balanced.
 */
package com.dalromex.dbtel;

import android.content.Context;
import android.preference.PreferenceActivity;

/**
 * Base of the settings screen: tells the application when it is shown and left, which keeps its
 * foreground state.
 */
public class PreferenceBaseActivity extends PreferenceActivity {

	public Context getContext() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		VippieApplication.onActivityResumed();
	}

	@Override
	protected void onPause() {
		VippieApplication.onActivityPaused();
		super.onPause();
	}

}

/*
 * Fragment-holding screens count as shown between resume and pause, the same as the other base
 * screens, so fragment screens also keep the app's foreground state up to date.
 */
package com.dalromex.dbtel;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold fragments: tells the application when a screen is shown and left,
 * which keeps its foreground state.
 */
public class TrackedActivity extends FragmentActivity {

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

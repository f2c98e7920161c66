/*
 * Each screen built on this base adds one to the application's count of shown screens when it
 * resumes and takes one away when it pauses, so the count stays balanced across all screens.
 */
package com.dalromex.dbtel;

import android.app.Activity;
import android.content.Context;

import com.dalromex.dbtel.util.WindowHelper;

/**
 * Base of the app's screens: tells the application when a screen is shown and left, which keeps
 * its foreground state.
 */
public class BaseActivity extends Activity {

	public Context getContext() {
		return this;
	}

	/** Hides the soft keyboard from the view that has the focus. */
	public void hideKeyboard() {
		WindowHelper.hideKeyboard(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		VippieApplication.onActivityResumed();
	}

	@Override
	protected void onPause() {
		// The pause is reported before the superclass runs. The application waits a second before
		// acting on it, so opening another screen straight away does not count as leaving the app.
		VippieApplication.onActivityPaused();
		super.onPause();
	}

}

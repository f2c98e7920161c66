/*
 * Replaces Robolectric's back handling for Activity, and through the nested Group for
 * ActivityGroup, with a call to the activity's own finish(), so an override of finish() runs
 * whenever a test presses back.
 */
package com.dalromex.dbtel;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back finishes the activity through its own finish(), as Activity.onBackPressed does on the
 * platform the app was written for; Robolectric's shadow marked it finished without calling the
 * activity's finish(), so screens that return their result from finish() lost it.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

	/**
	 * Robolectric puts the shadowed activity here; calling finish() on it runs the app's override.
	 */
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected void onBackPressed() {
		activity.finish();
	}

	/**
	 * The same for the main tabs (an ActivityGroup), in place of Robolectric's ShadowActivityGroup,
	 * whose only change, a getCurrentActivity that answers null until a test sets it, the app
	 * doesn't use.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowBackActivity {
	}
}

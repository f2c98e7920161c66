/*
 * Runs the intro screens: a ViewPager of intro pages whose touch listener feeds a GestureDetector,
 * so a leftward fling on the last page ends the intro. Every exit goes through finishIntro,
 * whether it comes from the back key, from goToNextPage past the final page, or from the delayed
 * fling task. finishIntro stores was_intro as true in the account settings, starts Main and closes
 * this activity.
 */
package com.dalromex.dbtel.registration.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;

import com.dalromex.dbtel.Main;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.TrackedActivity;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.settings.SettingsStore;

public class Intro extends TrackedActivity {
	ViewPager pager;
	IntroPagerAdapter adapter;
	/**
	 * Fling thresholds read by IntroFlingListener. They are compared against MotionEvent
	 * coordinates in pixels and GestureDetector velocity in pixels per second.
	 */
	final int minSwipeDistance = 120;
	final int maxVerticalDrift = 250;
	final int minSwipeVelocity = 200;
	/**
	 * Created during activity construction on the main thread, so tasks posted to it run on that
	 * thread.
	 */
	Handler handler = new Handler();


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.intro_main);
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new IntroPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);

		GestureDetector gestureDetector = new GestureDetector(this, new IntroFlingListener(this));
		pager.setOnTouchListener(new IntroTouchListener(this, gestureDetector));

	}

	@Override
	public void onBackPressed() {
		finishIntro();
	}

	public void goToNextPage() {
		// With the current one-page adapter, page 0 gives 0 + 1 < 1, which is false, so this call
		// finishes the intro at once.
		if (pager.getCurrentItem() + 1 < adapter.getCount()) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else {
			finishIntro();
		}
	}

	public void finishIntro() {
		markIntroSeen();
		Intent intent = new Intent(this, Main.class);
		startActivity(intent);
		// Finishing removes the intro from the back stack, so backing out of Main does not return
		// here.
		finish();
	}

	private void markIntroSeen() {
		SettingsStore settings = VippieApplication.getSettings().getAccountSettings();
		settings.getSetting("was_intro").setBooleanValue(true);
		settings.save();
	}
}

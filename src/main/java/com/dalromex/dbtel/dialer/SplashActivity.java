/*
 * Posts one delayed message when created, and startMain builds the intent for Main from the launch
 * intent before closing this screen.
 */
package com.dalromex.dbtel.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalromex.dbtel.Main;
import com.dalromex.dbtel.features.splash.SplashEventManager;
import com.dalromex.dbtel.util.NativeActionInterceptHelper;

/**
 * The launcher: shows the splash of the day for a moment, then starts Main, passing on a call or
 * message that another app handed to this one.
 */
public class SplashActivity extends Activity {

	private static final long SPLASH_TIME = 1500L;

	private final SplashHandler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SplashEventManager.getCurrentLayoutSafe());
		// Message 0 is the only message used; onDestroy removes it so nothing fires after the
		// screen is gone.
		handler.sendEmptyMessageDelayed(0, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(0);
		super.onDestroy();
	}

	final void startMain() {
		Intent intent = new Intent(this, Main.class);
		NativeActionInterceptHelper.interceptIntent(getIntent(), intent);
		startActivity(intent);
		// Finished so that Back from Main does not return to the splash.
		finish();
	}
}

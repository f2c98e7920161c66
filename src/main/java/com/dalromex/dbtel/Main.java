/*
 * Routing runs both on creation and on every new intent. Sign-up screens come back here with
 * CLEAR_TOP, which delivers onNewIntent to the existing Main instead of creating it again. The
 * checks run in order: the leave extra, the intro flag, the account flag, and then the tabs. Main
 * finishes itself on every route except sign-up.
 */
package com.dalromex.dbtel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalromex.dbtel.registration.BeginActivity;
import com.dalromex.dbtel.registration.intro.Intro;
import com.dalromex.dbtel.settings.Setting;
import com.dalromex.dbtel.util.NativeActionInterceptHelper;
import com.jalvatra.util.Logger;

/**
 * Decides where the app starts: the intro until it has been seen, the sign-up and log-in screens
 * until there is an account, the tabs screen after that. Reached again with CLEAR_TOP; the extra
 * "key_extra" set to 1 means the user left the sign-up screens, which leaves the app.
 */
public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		route(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		route(intent);
	}

	private void route(Intent intent) {
		// Checked first, so leaving sign-up closes Main before the intro or account checks are
		// made.
		if (intent.getIntExtra("key_extra", 0) == 1) {
			Logger.debug("Main: sign-up left, closing");
			finish();
			return;
		}

		if (!wasIntroSeen()) {
			startActivity(new Intent(this, Intro.class));
			finish();
		} else if (!VippieApplication.getSettings().isAccountRegistered()) {
			// Main stays below the sign-up screens, which come back to it with CLEAR_TOP.
			startActivity(new Intent(this, BeginActivity.class));
		} else {
			Intent tabs = new Intent(this, DialerTabsActivity.class);
			// Lets the helper move whatever it intercepts from the incoming intent onto the tabs
			// intent before that intent is started.
			NativeActionInterceptHelper.interceptIntent(intent, tabs);
			startActivity(tabs);
			finish();
		}
	}

	/** Read from the setting that the intro writes when it ends. */
	private boolean wasIntroSeen() {
		Setting setting = VippieApplication.getSettings().getAccountSettings().getSetting("was_intro");
		// A missing setting counts as not seen, so a fresh install shows the intro.
		return setting != null && setting.getBooleanValue();
	}
}

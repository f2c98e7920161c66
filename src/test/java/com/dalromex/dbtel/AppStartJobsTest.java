/*
 * Drives the app through its start-up paths and checks what the user and the system see: the
 * register-state view and notification titles after a launch or a boot broadcast, the update
 * dialog in its optional and required forms, and the exit menu item. Each test signs in with its
 * own number, so accounts left on the servers by earlier tests don't mix in. The version tests
 * change the server's versions and always restore them in finally, because those servers live for
 * the whole run; a missed reset would put the update dialog in front of every later test.
 */
package com.dalromex.dbtel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs from the start once there is an account: SIP registration with its status bar
 * and notification, registration after boot, the version check and exit.
 */
public class AppStartJobsTest extends AppTest {

	@Test
	public void signedInAppRegistersAndShowsItOnline() throws Exception {
		AppRun run = AppRun.launchRegistered("48", "722410341");
		assertEquals("Online", ((TextView) run.view(R.id.status_bar_register_state)).getText().toString());
		assertEquals("[Online]", notificationTitles().toString());
	}

	@Test
	public void bootRegistersAStoredAccount() throws Exception {
		AppRun.storeAccount("48", "722410342");
		AppRun run = AppRun.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Boot starts no activity, so the test polls the SIP manager until it reports registration
		// instead of reading a screen.
		run.waitFor("SIP registration", () -> VippieApplication.getSipManager().isRegistered());
		assertNull("no screen", run.screen());
		assertEquals("[Online]", notificationTitles().toString());
	}

	@Test
	public void anOptionalUpdateCanWait() throws Exception {
		AppRun.api().setAppVersions("1.0.0", "1.2.0", "Clearer calls");
		try {
			AppRun run = AppRun.launchSignedIn("48", "722410343");
			run.waitFor("the update dialog", () -> run.texts().contains("Update available"));
			assertTrue(run.texts(), run.texts().contains("Clearer calls"));
			// button2 is the dialog's negative button; turning down an optional update must still
			// let start-up go on to SIP registration.
			run.click(android.R.id.button2);
			run.waitFor("SIP registration", () -> VippieApplication.getSipManager().isRegistered());
		} finally {
			AppRun.api().setAppVersions("1.0.0", "1.0.0", "");
		}
	}

	@Test
	public void anAppBelowTheMinimumIsToldToUpdate() throws Exception {
		AppRun.api().setAppVersions("2.0.0", "2.0.0", "Please update");
		try {
			AppRun run = AppRun.launchSignedIn("48", "722410344");
			run.waitFor("the update dialog", () -> run.texts().contains("Update required"));
			// button1 is the positive button, which sends a view intent out of the app; the last
			// intent sent out is expected to be that one.
			run.click(android.R.id.button1);
			Intent store = run.sentOut().get(run.sentOut().size() - 1);
			assertEquals("market://details?id=com.dalromex.dbtel", store.getDataString());
			// Waits three seconds so that a registration starting late would have time to show
			// before the test asserts that none began.
			run.idle(3000);
			assertFalse("no SIP", VippieApplication.getSipManager().isRegistered() || VippieApplication.getSipManager().isRegistering());
		} finally {
			AppRun.api().setAppVersions("1.0.0", "1.0.0", "");
		}
	}

	@Test
	public void exitStopsSipAndClosesTheApp() throws Exception {
		AppRun run = AppRun.launchRegistered("48", "722410345");
		run.more(R.id.more_exit);
		assertNull("no screen left", run.screen());
		assertFalse(VippieApplication.getSipManager().isRegistered());
		// An empty account list means the SIP engine itself dropped the account, not only the
		// app's flag.
		assertEquals("engine accounts", 0, PJSIPWrapper.getAccounts().length);
		assertEquals("[]", notificationTitles().toString());
	}

	/**
	 * Reads the titles of every posted notification through Robolectric's NotificationManager
	 * shadow; String.valueOf turns a missing title into the text "null" instead of failing.
	 */
	private static List<String> notificationTitles() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> titles = new ArrayList<String>();
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		}
		return titles;
	}
}

/*
 * Launches a registered app through AppRun and opens settings from the more popup. Entries are
 * worked by calling their click listeners directly, and run.settle() lets posted work finish
 * before each check. Results are read from the outgoing intents, the web view's last loaded URL,
 * the STUN server set in PJSIPWrapper, the API server's log and the stored settings.
 */
package com.dalromex.dbtel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.webkit.WebView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.SimpleWebView;
import com.dalromex.dbtel.registration.BeginActivity;
import com.dalromex.dbtel.registration.intro.Intro;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen from the more popup: a changed network setting reaches the SIP engine on
 * the next registration, the website and terms open, log-out and deactivation.
 */
public class SettingsJobsTest extends AppTest {

	/**
	 * Registers an account under the given number with country code 48, so each test gets its own
	 * account. The number also becomes the display name, as the first test checks.
	 */
	private static AppRun openSettings(String number) throws Exception {
		AppRun run = AppRun.launchRegistered("48", number);
		return run.more(R.id.more_settings);
	}

	/**
	 * Looks the entry up on the settings screen now shown; this returns null when the screen has
	 * no entry for the key.
	 */
	private static Preference preference(AppRun run, String key) {
		return run.screen(SettingsActivity.class).findPreference(key);
	}

	/** A tap on the entry, offered and enabled, which the screen handles in its click listener. */
	private static void click(AppRun run, String key) {
		Preference p = preference(run, key);
		// The message adds the screen's texts so a failure shows what was offered instead.
		assertTrue(key + " offered\n" + run.texts(), p != null && p.isEnabled());
		// The listener is called directly, so an entry with no listener would throw here.
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		run.settle();
	}

	private static void answerDialog(AppRun run, int button) {
		// Presses a button of the most recently shown dialog, so it must follow the step that
		// opened the dialog.
		run.press(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
	}

	@Test
	public void stunServerReachesTheEngineAndLinksOpen() throws Exception {
		AppRun run = openSettings("601000841");
		assertEquals("601000841", preference(run, "settings_key_display_name").getSummary());

		click(run, "settings_key_website");
		// The website opens through an outgoing view intent. The last intent sent is taken because
		// earlier steps may have sent others.
		Intent website = run.sentOut().get(run.sentOut().size() - 1);
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("https://www.dbtel.example/", website.getDataString());
		click(run, "settings_key_legal");
		// The terms open inside the app in SimpleWebView, not through an intent.
		WebView terms = (WebView) run.screen(SimpleWebView.class).findViewById(R.id.simple_web_view);
		assertEquals("https://www.provider.example/terms", shadowOf(terms).getLastLoadedUrl());
		run.back();

		((ListPreference) preference(run, "settings_key_stun_mode")).setValue("2");
		((EditTextPreference) preference(run, "settings_key_stun_server")).setText("stun.example.org");
		// Leaving the screen stores the edited values. The STUN server only reaches the wrapper
		// after the next registration, so the test waits for registration before reading it.
		run.back();
		run.waitFor("SIP registration", () -> VippieApplication.getSipManager().isRegistered());
		assertEquals("stun.example.org", PJSIPWrapper.stunServer());
	}

	@Test
	public void logOutLeadsBackToTheSignUpChoice() throws Exception {
		AppRun run = openSettings("601000842");
		// Read before log-out, since deactivation is shown to clear the host to an empty string.
		String login = VippieApplication.getSettings().getHost();
		click(run, "settings_logout_acount");
		answerDialog(run, DialogInterface.BUTTON_POSITIVE);
		// the push id that the app asked the push service for at its start is sent again
		assertTrue(AppRun.api().log().stream().anyMatch(l -> l.startsWith("account " + login + " gets push at c2dm-")));

		// the settings start anew, the intro included, which leads to the choice
		run.screen(Intro.class);
		run.click(R.id.skip);
		run.screen(BeginActivity.class);
		assertFalse(VippieApplication.getSettings().isAccountRegistered());
	}

	@Test
	public void logOutCancelledKeepsTheAccount() throws Exception {
		AppRun run = openSettings("601000843");
		click(run, "settings_logout_acount");
		// Cancelling must leave both the stored account and the live SIP registration untouched.
		answerDialog(run, DialogInterface.BUTTON_NEGATIVE);
		// Back from settings must land on the dialer tabs.
		run.back();

		run.screen(DialerTabsActivity.class);
		assertTrue(VippieApplication.getSettings().isAccountRegistered());
		assertTrue(VippieApplication.getSipManager().isRegistered());
	}

	/**
	 * The screen takes its deactivation entry off the list when it is built, so no tap reaches
	 * it; its dialog is opened here as the entry would.
	 */
	@Test
	public void deactivationRemovesTheAccount() throws Exception {
		AppRun run = openSettings("601000844");
		String login = VippieApplication.getSettings().getHost();
		run.screen(SettingsActivity.class).showDeactivateDialog();
		// Settles so the dialog is shown before answerDialog takes the latest one.
		run.settle();
		answerDialog(run, DialogInterface.BUTTON_POSITIVE);

		// The removal happens on the server without blocking the test, so the test polls the
		// server's log. It then settles again so the app finishes clearing its settings before the
		// checks.
		run.waitFor("account removed", () -> AppRun.api().log().contains("account " + login + " removed"));
		run.settle();
		assertFalse(VippieApplication.getSettings().isAccountRegistered());
		assertEquals("", VippieApplication.getSettings().getHost());
	}
}

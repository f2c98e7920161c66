/*
 * Exercises the SettingsManagerImpl singleton and reads the results back through a separate
 * SettingsStore opened under "vippie_settings". The first test makes one round trip: check the
 * defaults, edit the default SharedPreferences the way the settings screen does, load and save,
 * then reset and save again. The second test checks EmailValidator.
 */
package com.dalromex.dbtel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalromex.dbtel.AppTestRunner;
import com.dalromex.dbtel.util.EmailValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings as the screens store and read them (SettingsStore through the preference screen,
 * read back by SettingsManagerImpl), and the e-mail check of the profile and sign-up forms.
 */
@RunWith(AppTestRunner.class)
public class SettingsRulesTest {

	private static SettingsStore store() {
		// A new store on each call, so every read goes to what the manager's save() wrote and not
		// to an earlier store object.
		return new SettingsStore(RuntimeEnvironment.getApplication(), "vippie_settings");
	}

	@Test
	public void defaultsChangedValuesAndReset() {
		SettingsManagerImpl settings = SettingsManagerImpl.getInstance();
		// Defaults: STUN mode 1, no custom server, no registered account, push notifications on.
		assertEquals(1, settings.getStunMode());
		assertEquals("", settings.getCustomStunServer());
		assertFalse(settings.isAccountRegistered());
		assertTrue(settings.getAccountSettings().getSetting("settings_key_push_notifications").getBooleanValue());

		// the settings screen edits the preferences, and on leaving copies them into the store
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Seeds the preferences with the current values first, as the screen does when it opens.
		// commit() below writes synchronously, so loadFromPreferences sees the edits.
		settings.getAccountSettings().saveToPreferences(preferences);
		// The STUN mode is stored as the string "2" but getStunMode returns it as the int 2.
		preferences.edit().putString("settings_key_stun_mode", "2").putString("settings_key_stun_server", "stun.example.org")
				.putBoolean("settings_key_push_notifications", false).putString("settings_key_display_name", "Łucja Żak").commit();
		settings.getAccountSettings().loadFromPreferences(preferences);
		settings.getAccountSettings().save();
		assertEquals(2, settings.getStunMode());
		assertEquals("stun.example.org", settings.getCustomStunServer());
		assertEquals("stun.example.org", store().getSetting("settings_key_stun_server").getValue());
		assertFalse(store().getSetting("settings_key_push_notifications").getBooleanValue());
		// The display name has non-ASCII letters, to show text survives the store unchanged.
		assertEquals("Łucja Żak", store().getSetting("settings_key_display_name").getValue());

		// the status text is kept encoded and read back as typed
		settings.setUsername("At work & busy");
		assertEquals("At work & busy", settings.getUri());

		// Reset alone is not checked; it is followed by save() before the stored STUN server and
		// the status text are read back as empty.
		settings.getAccountSettings().resetToDefaults();
		settings.getAccountSettings().save();
		assertEquals(1, settings.getStunMode());
		assertEquals("", store().getSetting("settings_key_stun_server").getValue());
		assertEquals("", settings.getUri());
	}

	@Test
	public void emailAddressesAreChecked() {
		assertTrue(EmailValidator.isValidEmail("ann.nowak@example.com"));
		assertTrue(EmailValidator.isValidEmail("a+b@mail.example.co.uk"));
		// Rejected: no domain, a domain without a dot, a space in the local part, an empty string,
		// and null, which gives false rather than an exception.
		assertFalse(EmailValidator.isValidEmail("ann.nowak@"));
		assertFalse(EmailValidator.isValidEmail("ann.nowak@example"));
		assertFalse(EmailValidator.isValidEmail("ann nowak@example.com"));
		assertFalse(EmailValidator.isValidEmail(""));
		assertFalse(EmailValidator.isValidEmail(null));
	}
}

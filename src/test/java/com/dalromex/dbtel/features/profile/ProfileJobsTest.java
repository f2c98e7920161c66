/*
 * Exercises the profile screen through its dialogs. The status is set in an alert dialog, the
 * e-mail in its own dialog, and name and city in the details screen; the password is then set and
 * changed. Leaving the profile sends the profile data request, which the test waits for in the
 * server log before it reopens the profile and reads every field back. openProfile waits until
 * MyProfileActivity has loaded userProfile, because the fields are not filled before that.
 */
package com.dalromex.dbtel.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * My profile from the more popup: name, e-mail, status and details saved through the API
 * replacement and shown again; the app password set and changed.
 */
public class ProfileJobsTest extends AppTest {

	private static AppRun signedIn(String number) throws Exception {
		return AppRun.launchRegistered("48", number);
	}

	private static AppRun openProfile(AppRun run) {
		run.more(R.id.more_my_profile);
		return run.waitFor("profile loaded", () -> run.screen(MyProfileActivity.class).userProfile != null);
	}

	/**
	 * Only types, with no settle; where a step depends on the typed value taking effect, the
	 * caller waits for it itself.
	 */
	private static void type(AppRun run, int id, String text) {
		run.type(id, text);
	}

	private static String text(AppRun run, int id) {
		return run.<TextView>view(id).getText().toString();
	}

	@Test
	public void profileEditedSavedAndShownAgain() throws Exception {
		AppRun run = openProfile(signedIn("601000811"));

		run.click(R.id.profile_status);
		AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
		// The status dialog's edit field is reached through the dialog's focused view, since no id
		// is looked up for it here.
		run.type((EditText) status.getCurrentFocus(), "At work");
		run.press(status.getButton(DialogInterface.BUTTON_POSITIVE));

		run.click(R.id.profile_email_val);
		type(run, R.id.set_vippie_id_et, "ann.nowak@example.com");
		run.click(R.id.set_vippie_id_ok_btn);

		run.click(R.id.profile_details_section);
		run.screen(DetailsActivity.class);
		type(run, R.id.profile_first_name_val, "Ann");
		type(run, R.id.profile_last_name_val, "Nowak");
		type(run, R.id.profile_city_val, "Krakow");
		// Going back from the details screen returns to the profile and keeps the entered values
		// for the save.
		run.back();

		run.click(R.id.profile_password_val);
		type(run, R.id.enter_password, "secret1");
		type(run, R.id.confirm_password, "secret1");
		run.click(R.id.password_ok_ib);
		// The first password dialog needs only the new password twice; changing it afterwards also
		// asks for the old one, secret1.
		run.waitFor("password set", () -> run.texts().contains("Your password is set"));
		run.click(R.id.profile_password_val);
		type(run, R.id.enter_old_password, "secret1");
		type(run, R.id.enter_password, "secret2");
		type(run, R.id.confirm_password, "secret2");
		run.click(R.id.password_ok_ib);
		run.waitFor("password changed", () -> run.texts().contains("Your password is changed"));

		// Backing out of the profile is what sends the profile data request; the logged request
		// confirms it reached the server before the profile is reopened.
		run.back();
		run.waitFor("profile saved", () -> AppRun.api().log().contains("request api.provider.example/pd.ashx"));
		openProfile(run);
		assertEquals("ann.nowak@example.com", text(run, R.id.profile_email_val));
		assertEquals("At work", text(run, R.id.profile_status));
		run.click(R.id.profile_details_section);
		assertEquals("Ann", text(run, R.id.profile_first_name_val));
		assertEquals("Nowak", text(run, R.id.profile_last_name_val));
		assertEquals("Krakow", text(run, R.id.profile_city_val));
	}

	@Test
	public void invalidEmailIsRefusedInTheDialog() throws Exception {
		AppRun run = openProfile(signedIn("601000812"));
		run.click(R.id.profile_email_val);
		// typed key by key, as the dialog checks each change
		EditText email = run.view(R.id.set_vippie_id_et);
		for (char c : "ann.nowak@".toCharArray()) {
			email.append(String.valueOf(c));
		}

		// After the last key the text is ann.nowak@ with nothing after the @, so the hint shows
		// the error and OK stays disabled.
		assertEquals("This is not a valid e-mail address", text(run, R.id.set_vippie_id_hint));
		assertFalse(run.view(R.id.set_vippie_id_ok_btn).isEnabled());
	}
}

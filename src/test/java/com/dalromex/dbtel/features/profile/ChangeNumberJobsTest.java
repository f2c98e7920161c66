/*
 * Covers changing the account's number from the profile. changeNumberTo opens the number field,
 * selects the country entry marked [PL], types the new number, confirms it in the dialog, and
 * waits until the server has issued an activation code for the full 48-prefixed number. The tests
 * then enter either that code or one that is sure to differ, and check the number shown, the
 * server log and SIP registration.
 */
package com.dalromex.dbtel.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;

import org.junit.Test;

/**
 * The account's phone number changed from the profile, with the new number's activation code.
 */
public class ChangeNumberJobsTest extends AppTest {

	private static AppRun changeNumberTo(String number, String newNumber) throws Exception {
		AppRun run = AppRun.launchRegistered("48", number);
		run.more(R.id.more_my_profile);
		run.click(R.id.profile_your_number_val);
		Spinner countries = run.view(R.id.registration_country_spiner);
		// The loop does not stop at a match, so every entry containing [PL] is selected in turn
		// and the last one wins.
		for (int i = 0; i < countries.getCount(); i++) {
			if (countries.getItemAtPosition(i).toString().contains("[PL]")) {
				countries.setSelection(i);
			}
		}
		type(run, R.id.registration_phone_number_value, newNumber);
		run.click(R.id.registration_register_button);
		run.click(R.id.registration_dialog_go);
		// Codes are looked up by the country prefix plus the local number, e.g. 48 + 601000832
		// gives 48601000832.
		String full = "48" + newNumber;
		return run.waitFor("the activation code", () -> AppRun.api().lastActivationCode(full) != null);
	}

	/**
	 * Settles after typing, so the field's listeners have run before the next click reads the
	 * value.
	 */
	private static void type(AppRun run, int id, String text) {
		run.type(id, text).settle();
	}

	@Test
	public void numberChangedWithItsActivationCode() throws Exception {
		AppRun run = changeNumberTo("601000831", "601000832");
		type(run, R.id.verification_code_value, AppRun.api().lastActivationCode("48601000832"));
		run.click(R.id.registration_send_code_button);

		assertTrue(run.texts(), run.texts().contains("[toast] Your new number is set"));
		assertEquals("+48601000832", run.<TextView>view(R.id.profile_your_number_val).getText().toString());
		assertTrue(AppRun.api().log().contains("account " + VippieApplication.getSettings().getHost()
				+ " now has number +48601000832"));
		// The change is only complete once SIP has registered again with the new number, so the
		// test waits for that as well.
		run.waitFor("SIP registration again", () -> VippieApplication.getSipManager().isRegistered());
	}

	@Test
	public void aWrongCodeLeavesTheNumberAsItWas() throws Exception {
		AppRun run = changeNumberTo("601000833", "601000834");
		String code = AppRun.api().lastActivationCode("48601000834");
		// Uses whichever of 1111 and 2222 differs from the real code, so the entered code is wrong
		// whatever code the server issued.
		type(run, R.id.verification_code_value, code.equals("1111") ? "2222" : "1111");
		run.click(R.id.registration_send_code_button);

		run.waitFor("the wrong code's message", () -> run.texts().contains("[toast] Wrong activation code"));
		// The profile must still show the old number, +48 followed by the original 601000833.
		assertEquals("+48601000833", run.<TextView>view(R.id.profile_your_number_val).getText().toString());
	}
}

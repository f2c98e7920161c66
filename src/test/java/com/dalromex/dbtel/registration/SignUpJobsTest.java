/*
 * Walks the app's first start through the pager of sign-up and log-in pages, with the API's log as
 * the witness. Codes are read from that log, and e-mails and calls show up in it as lines.
 * Accounts made outside the app are posted straight to the API. The pages reuse view ids, so every
 * field and button is reached through on, which first finds the page holding a marker view only
 * that page has. Steps build on each other: begin passes the intro, numberPage opens the number
 * page, and idForm goes on from there to the e-mail form.
 */
package com.dalromex.dbtel.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.registration.fragment.RegistrationActivity;
import com.dalromex.dbtel.registration.intro.Intro;
import com.dalromex.dbtel.settings.Setting;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs from the start: the intro, sign-up by phone number (code by SMS or by a call),
 * sign-up with an ID and e-mail and its activation link, log-in with an ID, and the lost password.
 */
public class SignUpJobsTest extends AppTest {

	/** Views that only one page of the sign-up/log-in pager has (the pages share other ids). */
	private static final int NUMBER_PAGE = R.id.registration_phone_number_value;
	/**
	 * The e-mail field marks the ID page; the lost-password link marks the log-in page and is also
	 * clicked itself.
	 */
	private static final int ID_PAGE = R.id.registration_vippie_email_value;
	private static final int LOGIN_PAGE = R.id.registration_login_password_lost;

	@Test
	public void introIsShownOnceThenTheSignUpChoice() {
		// A first launch shows the intro.
		AppRun run = AppRun.launch();
		run.screen(Intro.class);
		assertTrue(run.texts(), run.texts().contains("Free calls and messages between all DbTel users"));
		run.click(R.id.skip);
		run.screen(BeginActivity.class);
		run.back();
		// Back on the choice screen finishes the app, leaving no screen.
		assertNull("back on the choice leaves the app", run.screen());

		// The second launch skips the intro.
		AppRun again = AppRun.launch();
		again.screen(BeginActivity.class);
		assertTrue(again.texts(), again.texts().contains("Sign up for DbTel"));
	}

	@Test
	public void signUpWithAPhoneNumberAndTheSmsCode() {
		AppRun run = numberPage();
		// a number typed with its country code and spaces
		selectCountry(run, "[GB]");
		// The confirmation dialog shows it as +44 7700900123: prefix apart, spaces removed.
		type(run, NUMBER_PAGE, NUMBER_PAGE, "+44 7700 900123");
		click(run, NUMBER_PAGE, R.id.registration_register_button);
		assertTrue(run.texts(), run.texts().contains("+44 7700900123"));
		// The dialog's back button returns to the page so the number can be changed.
		run.click(R.id.registration_dialog_back);
		selectCountry(run, "[PL]");
		// Without a prefix the chosen country's code goes in front: +48 722100331.
		type(run, NUMBER_PAGE, NUMBER_PAGE, "722 100 331");
		click(run, NUMBER_PAGE, R.id.registration_register_button);
		assertTrue(run.texts(), run.texts().contains("+48 722100331"));
		run.click(R.id.registration_dialog_go);
		// Codes are looked up by the number without its plus.
		String code = waitForCode(run, "48722100331");
		type(run, NUMBER_PAGE, R.id.verification_code_value, code);
		click(run, NUMBER_PAGE, R.id.registration_send_code_button);

		run.waitFor("the main tabs", () -> run.screen() instanceof DialerTabsActivity);
		assertTrue(run.texts(), run.texts().contains("Your account is activated"));
		// The API logs the activation with the account's login first.
		String activated = logLine("activated for +48722100331");
		assertTrue(activated, activated.startsWith("account " + VippieApplication.getSettings().getHost() + " "));
		// Settings keep country code 48 and the full number as username.
		assertEquals("48", VippieApplication.getSettings().getAccountSettings().getSetting("settings_key_country_code").getValue());
		assertEquals("48722100331", VippieApplication.getSettings().getAccountSettings().getSetting("settings_key_registration_username").getValue());
	}

	@Test
	public void anEmptyOrShortNumberAndAWrongCodeAreRefused() {
		AppRun run = numberPage();
		// Empty field.
		click(run, NUMBER_PAGE, R.id.registration_register_button);
		assertEquals("A phone number has 5 to 15 digits", String.valueOf(((EditText) on(run, NUMBER_PAGE, NUMBER_PAGE)).getError()));
		// Four digits, one below the lower bound.
		type(run, NUMBER_PAGE, NUMBER_PAGE, "1234");
		click(run, NUMBER_PAGE, R.id.registration_register_button);
		assertEquals("A phone number has 5 to 15 digits", String.valueOf(((EditText) on(run, NUMBER_PAGE, NUMBER_PAGE)).getError()));
		// 93 is the country code the page starts with, as the numbers waited on below show, so no
		// request went out for 1234.
		assertFalse("nothing sent", AppRun.api().log().stream().anyMatch(l -> l.contains("+931234")));

		type(run, NUMBER_PAGE, NUMBER_PAGE, "722410332");
		click(run, NUMBER_PAGE, R.id.registration_register_button);
		run.click(R.id.registration_dialog_go);
		String code = waitForCode(run, "93722410332");
		// A code sure to differ from the right one: 2222 when the right one is 1111, else 1111.
		type(run, NUMBER_PAGE, R.id.verification_code_value, code.equals("1111") ? "2222" : "1111");
		click(run, NUMBER_PAGE, R.id.registration_send_code_button);
		run.waitFor("the wrong code's message", () -> run.texts().contains("[toast] Wrong activation code"));
		// The user stays on the registration screen.
		run.screen(RegistrationActivity.class);
	}

	@Test
	public void activationByACall() {
		AppRun run = numberPage();
		type(run, NUMBER_PAGE, NUMBER_PAGE, "722410333");
		click(run, NUMBER_PAGE, R.id.registration_register_button);
		run.click(R.id.registration_dialog_go);
		waitForCode(run, "93722410333");
		// The link for a code that never came offers a call instead.
		click(run, NUMBER_PAGE, R.id.registration_never_get);
		assertTrue(run.texts(), run.texts().contains("Get the activation code by a phone call to this number?"));
		run.click(R.id.registration_dialog_go);
		// The API logs the call to the number with a plus.
		run.waitFor("the call", () -> logLine("Call to +93722410333") != null);
		run.waitFor("the call's message", () -> run.texts().contains("We are calling you now with your activation code"));

		// Two digits get the field error; the code must have four.
		type(run, NUMBER_PAGE, R.id.verification_code_value, "12");
		click(run, NUMBER_PAGE, R.id.registration_send_code_button);
		assertEquals("The activation code has 4 digits",
				String.valueOf(((EditText) on(run, NUMBER_PAGE, R.id.verification_code_value)).getError()));

		// The code the API gave is read from its log.
		type(run, NUMBER_PAGE, R.id.verification_code_value, AppRun.api().lastActivationCode("93722410333"));
		click(run, NUMBER_PAGE, R.id.registration_send_code_button);
		run.waitFor("the main tabs", () -> run.screen() instanceof DialerTabsActivity);
	}

	@Test
	public void signUpWithAnIdAndEmailThenTheActivationLink() {
		// idForm first asks for a code on the number page, then moves to the e-mail form.
		AppRun run = idForm("722410334");
		// E-mail, ID, password, and the password again.
		fillIdForm(run, "start.anna@mail.example", "start_anna", "secret12", "secret12");
		click(run, ID_PAGE, R.id.registration_vippie_button);
		run.waitFor("the e-mail's dialog", () -> run.texts().contains("We sent you an e-mail with an activation link"));
		run.click(R.id.registration_dialog_go);

		// the link in the e-mail opens the app
		String mail = logLine("E-mail to start.anna@mail.example");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(mail.substring(mail.indexOf("https://"))));
		// Started from the application context, where Android requires FLAG_ACTIVITY_NEW_TASK.
		RuntimeEnvironment.getApplication().startActivity(link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		run.waitFor("the activation", () -> run.texts().contains("Your account is activated, you can log in now"));

		// After activation the log-in page is used with the new ID.
		logIn(run, "start_anna", "secret12");
		run.waitFor("the main tabs", () -> run.screen() instanceof DialerTabsActivity);
		assertTrue(run.texts(), run.texts().contains("You are logged in"));
	}

	@Test
	public void idFormRefusesPasswordsThatDiffer() {
		AppRun run = idForm("722410335");
		// The passwords differ in their last digit.
		fillIdForm(run, "start.carl@mail.example", "start_carl", "secret12", "secret13");
		click(run, ID_PAGE, R.id.registration_vippie_button);
		assertTrue(run.texts(), run.texts().contains("[toast] The passwords don't match"));
		// No API log line mentions the e-mail, so no sign-up request went out.
		assertNull("nothing sent", logLine("start.carl@mail.example"));
	}

	@Test
	public void logInWithAnIdAndPassword() {
		// Made straight on the API, so the app never saw this sign-up.
		existingAccount("start_bob", "secret21", "start.bob@mail.example");
		AppRun run = begin();
		run.click(R.id.login_id);
		logIn(run, "start_bob", "secret21");
		run.waitFor("the main tabs", () -> run.screen() instanceof DialerTabsActivity);
		assertTrue(run.texts(), run.texts().contains("You are logged in"));
		run.waitFor("SIP registration", () -> VippieApplication.getSipManager().isRegistered());
		// the push id asked for at the start reaches the API for this account, without a restart
		Setting pushId = VippieApplication.getSettings().getAccountSettings().getSetting("settings_key_push_reg_id");
		// The push id is stored once known; its value starts with c2dm-.
		run.waitFor("push id stored", () -> pushId.getValue().startsWith("c2dm-"));
		String login = VippieApplication.getSettings().getHost();
		// The API log shows this account got that push id.
		assertTrue(AppRun.api().log().contains("account " + login + " gets push at " + pushId.getValue()));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		existingAccount("start_dora", "secret31", "start.dora@mail.example");
		AppRun run = begin();
		run.click(R.id.login_id);
		logIn(run, "start_dora", "secret32");
		run.waitFor("the message", () -> run.texts().contains("[toast] Wrong ID or password"));
		// A failed log-in leaves no registered account.
		assertFalse(VippieApplication.getSettings().isAccountRegistered());
	}

	@Test
	public void lostPasswordWritesToSupport() {
		AppRun run = begin();
		run.click(R.id.login_id);
		// An ID in the field brings up the lost-password link.
		type(run, LOGIN_PAGE, R.id.registration_user_login, "start_eve");
		assertTrue(on(run, LOGIN_PAGE, LOGIN_PAGE).isShown());
		click(run, LOGIN_PAGE, LOGIN_PAGE);
		// The last outgoing intent is the support e-mail.
		Intent mail = run.sentOut().get(run.sentOut().size() - 1);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// A mailto URI to the support address.
		assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:support@provider.example"));
	}

	// ---- steps

	/** A first start up to the sign-up/log-in choice. */
	private static AppRun begin() {
		AppRun run = AppRun.launch();
		// Skip passes the intro, which shows only on a first launch, so begin expects a first
		// start.
		run.click(R.id.skip);
		run.screen(BeginActivity.class);
		return run;
	}

	private static AppRun numberPage() {
		AppRun run = begin();
		run.click(R.id.register_id);
		return run;
	}

	/**
	 * Asks for a code on the number page, goes back and switches to the e-mail sign-up, which the
	 * number page offers.
	 */
	private static AppRun idForm(String number) {
		AppRun run = numberPage();
		type(run, NUMBER_PAGE, NUMBER_PAGE, number);
		click(run, NUMBER_PAGE, R.id.registration_register_button);
		run.click(R.id.registration_dialog_go);
		// The number gets the starting country code 93.
		waitForCode(run, "93" + number);
		// Back from the code section, then the link to the e-mail sign-up.
		click(run, NUMBER_PAGE, R.id.registration_back_button);
		click(run, NUMBER_PAGE, R.id.registration_use_email);
		return run;
	}

	private static void fillIdForm(AppRun run, String email, String id, String password, String again) {
		type(run, ID_PAGE, ID_PAGE, email);
		// The next button comes after the e-mail, before the ID and passwords are typed.
		click(run, ID_PAGE, R.id.registration_vippie_next);
		type(run, ID_PAGE, R.id.registration_user_login, id);
		type(run, ID_PAGE, R.id.registration_vippie_pass_value, password);
		type(run, ID_PAGE, R.id.registration_vippie_pass_value_conf, again);
	}

	private static void logIn(AppRun run, String id, String password) {
		type(run, LOGIN_PAGE, R.id.registration_user_login, id);
		type(run, LOGIN_PAGE, R.id.registration_vippie_pass_value, password);
		click(run, LOGIN_PAGE, R.id.registration_vippie_pass_button);
	}

	/** Waits for the SMS (or call) with the number's code and for the code field. */
	private static String waitForCode(AppRun run, String number) {
		// First the API must have made a code, then the code section must be shown.
		run.waitFor("the activation code", () -> AppRun.api().lastActivationCode(number) != null);
		run.waitFor("the code field", () -> on(run, NUMBER_PAGE, R.id.verification_code_section).isShown());
		// Read again after the wait, as the lambda's value is not kept.
		return AppRun.api().lastActivationCode(number);
	}

	/** An activated account with an ID, made on the API replacement as the ID sign-up does. */
	private static void existingAccount(String id, String password, String email) {
		// Called first for its effect; the result is unused.
		AppRun.api();
		// The fields the ID sign-up sends: un the ID, up the password, em the e-mail, and code.
		post("https://api.registration.example//register.ashx", "un", id, "up", password, "em", email, "code", "-3");
		String mail = logLine("E-mail to " + email);
		// The activation code is cut from the logged e-mail: in a line like E-mail to x ... code
		// K7 now, the group takes K7; it is then posted as ac.
		post("https://api.service.example//aa.ashx", "ac", mail.replaceFirst(".* code (\\S+) .*", "$1"));
	}

	private static void post(String url, String... fields) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// fields are name and value pairs.
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		new HttpClientHelper().post(params, url);
	}

	private static String logLine(String part) {
		// reduce keeps the last, newest matching line; null when none matches.
		return AppRun.api().log().stream().filter(l -> l.contains(part)).reduce((a, b) -> b).orElse(null);
	}

	private static void selectCountry(AppRun run, String iso) {
		Spinner spinner = (Spinner) on(run, NUMBER_PAGE, R.id.registration_country_spiner);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Every item whose label holds the code is selected, so the last match wins.
			if (spinner.getItemAtPosition(i).toString().contains(iso)) {
				spinner.setSelection(i);
			}
		}
		// settle lets the selection's listener run.
		run.settle();
	}

	private static void type(AppRun run, int page, int id, String text) {
		// type returns the run, so settle follows on it.
		run.type((EditText) on(run, page, id), text).settle();
	}

	private static void click(AppRun run, int page, int id) {
		run.press(on(run, page, id));
	}

	/** The view with the id on the pager's page that holds the marker view. */
	private static View on(AppRun run, int marker, int id) {
		ViewGroup pager = run.view(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only a page holding the marker is searched for the id, because the pages share other
			// ids.
			View found = pager.getChildAt(i).findViewById(marker) == null ? null : pager.getChildAt(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		// Names the marker, the id and the screen's texts.
		throw new AssertionError("no page with " + Arrays.asList(marker, id) + "\n" + run.texts());
	}
}

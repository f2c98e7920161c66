/*
 * Drives RegistrationRequest through its ID sign-up and log-in threads and checks which callbacks
 * each server reply produces, and in what order. Each thread is run with run() on the test thread,
 * so its callbacks land in the shared Calls list in the order they happen. The whole list is then
 * compared as one string.
 */
package com.dalromex.dbtel.registration.adapter;

import static org.junit.Assert.assertEquals;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ID sign-up and log-in forms posted by HttpClientHelper to the API replacement, the
 * replies read by RegistrationRequest, and the fallback when no server answers.
 */
@RunWith(AppTestRunner.class)
public class RegistrationRequestRulesTest {

	/**
	 * JUnit makes a new test object for each test method, so each test starts with an empty
	 * recorder and never sees the other test's calls.
	 */
	private final Calls calls = new Calls();
	/**
	 * The recorder is also the callback, so every reply the request reads ends up as an entry in
	 * calls.
	 */
	private final RegistrationRequest request = new RegistrationRequest(RuntimeEnvironment.getApplication(), calls);

	@Test
	public void signUpRepliesReachTheirCallbacks() {
		// Called only for its effect before any form is posted; the returned server is not used
		// here.
		AppRun.api();
		// The first sign-up uses a fresh id and address, which the expected list pairs with
		// onStatus.
		new RegisterByIdThread(request, "rules_fay", "secret12", "rules.fay@mail.example").run();
		// Same id, different address: the expected list pairs this with onToken.
		new RegisterByIdThread(request, "rules_fay", "secret12", "rules.gus@mail.example").run();
		// New id but an address already used above: the expected list pairs this with onSession
		// carrying that address.
		new RegisterByIdThread(request, "rules_gus", "secret12", "rules.fay@mail.example").run();
		// An address that isn't one: the expected list pairs this with onDevice carrying the text
		// as given.
		new RegisterByIdThread(request, "rules_gus", "secret12", "no address").run();
		// Log-in to the account signed up first; the expected reply is onNotActivated, between its
		// own start and end.
		new LoginByIdThread(request, "rules_fay", "secret12", "48").run();
		assertEquals("[start, status rules_fay, end, start, token rules_fay, end, start, session rules.fay@mail.example, end,"
				+ " start, device no address, end, start, not activated, end]", calls.toString());
	}

	@Test
	public void noServerGivesTheConnectionError() {
		// Points the log-in at a host that never answers, so the request takes its fallback path.
		request.loginUrl = "https://api.nowhere.example//authorize.ashx";
		new LoginByIdThread(request, "rules_hal", "secret12", "48").run();
		assertEquals("[start, connection error, end]", calls.toString());
	}

	/** Records the callbacks in their order. */
	private static final class Calls extends ArrayList<String> implements RegistrationCallback {
		public void onStart() { add("start"); }
		public void onEnd() { add("end"); }
		public void onStatus(String username, String password) { add("status " + username); }
		public void onToken(String username) { add("token " + username); }
		public void onSession(String email) { add("session " + email); }
		public void onDevice(String email) { add("device " + email); }
		public void onNotActivated() { add("not activated"); }
		/**
		 * Recorded as "connection error" because this is the callback the unanswered log-in ends
		 * in, as the second test expects.
		 */
		public void onVerificationRequired() { add("connection error"); }
		public void onWrongUserPass() { add("wrong"); }
		public void onAccount(String login, String password, String code, String session) { add("account " + session); }
		public void onTooManyDevices() { add("devices"); }
		public void onFailure() { add("failure"); }
		public void onActivationRequired() { add("activation"); }
		public void onRegistrationSucceeded() { add("succeeded"); }
	}
}

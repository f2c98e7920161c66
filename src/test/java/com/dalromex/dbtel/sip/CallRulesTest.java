/*
 * Works a SipCallsManager directly, with no call going through the SIP engine. A call is created
 * from a SIP URI, given an id and a starting engine state, and scheduled into the manager. Engine
 * reports are then replayed through StateChangeHandler. The tests check how numbers are normalised
 * for dialling, the state and error text each state and status pair leads to, the activity that
 * status 402 starts, and the call log entries for finished calls.
 */
package com.dalromex.dbtel.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.push.PushNotificationActivity;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.sip.SipConferenceCall;
import com.jalvatra.sip.SipUri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The dial path's number rules, the calls manager's reaction to the call states and status codes
 * the engine reports, and the call log entries of finished calls.
 */
public class CallRulesTest extends AppTest {

	/**
	 * One manager per test object, and so per test method.
	 */
	private final SipCallsManager manager = new SipCallsManager(RuntimeEnvironment.getApplication());

	/** A call from or to the number, in the manager's list as the engine reported it. */
	private SipCall call(String number, int type) throws Exception {
		SipCall call = (SipCall) manager.createCall(SipUri.parse("sip:" + number + "@127.0.0.1"), type, false);
		// The call id comes from the number, so calls within one test need different numbers. This
		// is why the busy loop appends the code to its number.
		call.setCallId(number.hashCode());
		// Incoming calls start from engine state 2 and outgoing ones from 1; the tests then see
		// STATE_INCOMING and STATE_CALLING.
		call.updatePjsipState(type == SipConferenceCall.TYPE_INCOMING ? 2 : 1);
		// Used for both directions to put the call into the manager's list.
		manager.scheduleIncomingCall(call);
		return call;
	}

	/** What CallStateReceiver does with the engine's report of the call. */
	private void report(SipCall call, int pjsipState, int status) {
		new StateChangeHandler(manager, pjsipState, status, "").apply(call);
	}

	@Test
	public void dialedNumbersNormalized() {
		// This country code replaces a single trunk zero, as when 0601000111 becomes 48601000111.
		VippieApplication.getSettings().getAccountSettings().getSetting("settings_key_country_code").setStringValue("48");
		assertEquals("+48601000111", VippieApplication.stripNonDialChars("+48 (601) 000-111"));
		assertEquals("48601000111", SipContactsSync.normalizeNumber("+48601000111"));
		assertEquals("48601000111", SipContactsSync.normalizeNumber("0048601000111"));
		// The 011 prefix is dropped, leaving 1 and the ten local digits.
		assertEquals("12125550100", SipContactsSync.normalizeNumber("01112125550100"));
		assertEquals("48601000111", SipContactsSync.normalizeNumber("0601000111"));
		// A name and an int-prefixed number come back unchanged.
		assertEquals("anna", SipContactsSync.normalizeNumber("anna"));
		assertEquals("int48555", SipContactsSync.normalizeNumber("int48555"));
	}

	@Test
	public void callStatesAndStatusCodes() throws Exception {
		SipCall out = call("48555", SipConferenceCall.TYPE_OUTGOING);
		assertEquals(SipConferenceCall.STATE_CALLING, out.getState());
		// With state 3, status 180 moves the call to ringing; 4 with 200 connects it; 6 with 200
		// ends it without an error.
		report(out, 3, 180);
		assertEquals(SipConferenceCall.STATE_RINGING, out.getState());
		report(out, 4, 200);
		assertEquals(SipConferenceCall.STATE_CONNECTED, out.getState());
		report(out, 6, 200);
		assertEquals(SipConferenceCall.STATE_ENDED, out.getState());
		assertFalse(out.isInError());

		// Busy (486) and decline (603) both end the call in error, and the status text carries the
		// code in parentheses.
		for (int busy : new int[] { 486, 603 }) {
			SipCall refused = call("48556" + busy, SipConferenceCall.TYPE_OUTGOING);
			report(refused, 3, 180);
			report(refused, 6, busy);
			assertEquals(SipConferenceCall.STATE_ENDED, refused.getState());
			assertTrue(refused.isInError());
			assertEquals("ENDED (" + busy + ")", refused.getStatusText());
		}

		SipCall unpaid = call("48557", SipConferenceCall.TYPE_OUTGOING);
		// An outgoing call ended with status 402 starts PushNotificationActivity. The loop skips
		// any other activities started before it.
		report(unpaid, 6, 402);
		Intent shown;
		do {
			shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (shown != null && !PushNotificationActivity.class.getName().equals(shown.getComponent().getClassName()));
		assertEquals(4, shown.getIntExtra("push_notification_type", 0));
	}

	@Test
	public void finishedCallsLogged() throws Exception {
		SipCall answered = call("48601000401", SipConferenceCall.TYPE_INCOMING);
		assertEquals(SipConferenceCall.STATE_INCOMING, answered.getState());
		// Answered and then ended, so it is logged as incoming.
		report(answered, 5, 200);
		report(answered, 6, 200);
		SipCall missed = call("48601000402", SipConferenceCall.TYPE_INCOMING);
		// Ended with 487 without being answered, so it is logged as missed.
		report(missed, 6, 487);
		SipCall rejected = call("48601000403", SipConferenceCall.TYPE_INCOMING);
		// Hung up locally while still ringing, so it is logged with the same type as the missed
		// call.
		manager.hangUp(rejected);
		SipCall failed = call("48601000404", SipConferenceCall.TYPE_OUTGOING);
		report(failed, 6, 486);
		// Runs the main looper's pending work so that what was queued for these calls has run
		// before the log is read.
		ShadowLooper.idleMainLooper();

		CallLogEntry[] log = VippieApplication.getCallsLog().getLatestEntries(null);
		assertEquals(4, log.length);
		// newest first: 1 outgoing, 2 missed or rejected, 0 incoming
		assertEquals("48601000404", log[0].getNumber());
		assertEquals(1, log[0].getType());
		assertEquals("48601000403", log[1].getNumber());
		assertEquals(2, log[1].getType());
		assertEquals("48601000402", log[2].getNumber());
		assertEquals(2, log[2].getType());
		assertEquals("48601000401", log[3].getNumber());
		assertEquals(0, log[3].getType());
	}
}

/*
 * Drives the app's call screens end to end through AppRun, which taps keys, picks list rows, reads
 * screen texts and records the intents sent out. PJSIPWrapper and AudioEngineWrapperJNI act as the
 * SIP and audio layer; each test reads their recorded state back by call id. Each test signs in
 * its own number. The helpers dial, answerCallFrom and addCall build the calls that later steps
 * act on, and they must run in order, since each works on whatever call is active at the time.
 * Outcomes are checked on three sides: the screen, the engine's record of the call, and
 * VippieApplication's calls manager and call log.
 */
package com.dalromex.dbtel.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactInfoActivity;
import com.dalromex.dbtel.contacts.ContactsJobsTest;
import com.dalromex.dbtel.features.recharge.RechargeActivity;
import com.dalromex.dbtel.push.PushNotificationActivity;
import com.dalromex.dbtel.settings.SettingsStore;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.webrtc.AudioEngineWrapperJNI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The call jobs from the start: dialing, the call type chooser, incoming calls, the in-call
 * controls, conference and transfer, video, leaving the call screen, GSM calls and refused calls,
 * calls from other apps, and the call log.
 */
public class CallJobsTest extends AppTest {

	/**
	 * Dial pad key ids by digit: index n holds the key for digit n, which lets dial turn a
	 * character into a key by subtracting '0'.
	 */
	private static final int[] KEYS = { R.id.dialpad_btn_0, R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3,
			R.id.dialpad_btn_4, R.id.dialpad_btn_5, R.id.dialpad_btn_6, R.id.dialpad_btn_7, R.id.dialpad_btn_8,
			R.id.dialpad_btn_9 };

	/**
	 * Starts the app already registered under prefix "48" and the given user number, so every test
	 * begins with its own account.
	 */
	private static AppRun signedIn(String user) throws Exception {
		return AppRun.launchRegistered("48", user);
	}

	/** Types the number on the dial pad on top and presses its call key. */
	private static void dial(AppRun run, String number) {
		// Each character maps to KEYS[digit - '0'], so '4' taps index 4. The number must hold only
		// digits; any other character gives an index outside 0..9 and throws.
		for (char digit : number.toCharArray()) {
			run.tap(KEYS[digit - '0']);
		}
		// The call key opens the call type chooser rather than calling at once, so callers pick a
		// chooser row next.
		run.tap(R.id.dialpad_btn_dialer_call);
	}

	/** Picks the row of the list screen on top (the call type chooser, the call log). */
	private static void pick(AppRun run, ListView list, int position) {
		run.pick(list, position);
	}

	/**
	 * The call the calls manager holds as active; addCall's wait allows for it being null.
	 */
	private static CallInfo activeCall() {
		return VippieApplication.getSipManager().getCallsManager().getActiveCall();
	}

	private static CallLogEntry[] callLog() {
		// The call log's latest entries; the tests read them newest first, as the log tab test
		// confirms.
		return VippieApplication.getCallsLog().getLatestEntries(null);
	}

	@Test
	public void dialedNumberIsCalledAndLogged() throws Exception {
		// The far end answers with SIP 200 (OK); run.idle(20000) below lets the same span pass, so
		// the call is up before isEstablished is checked.
		PJSIPWrapper.setRemoteAnswer(200, 20000);
		AppRun run = signedIn("601000311");
		// the dial pad still takes its keys after another tab was shown
		run.click(R.id.tab_calls_log).click(R.id.tab_dialer);
		dial(run, "48555");
		// Dialing shows the chooser; row 0 is the VoIP choice, as the SIP URI checked next proves.
		assertTrue(run.texts(), run.texts().contains("VoIP call"));
		pick(run, ((ListActivity) run.screen()).getListView(), 0);
		// The dialed 48555 goes out as user "int48555" at the local host over TLS, and slot 0
		// holds the first call of this run.
		assertEquals("sip:int48555@127.0.0.1;lr;transport=tls", PJSIPWrapper.getRemoteUri(0));
		assertTrue(run.texts(), run.screen(NewCallingActivity.class) != null && run.texts().contains("Ringing"));
		run.idle(20000);
		assertTrue(activeCall().isEstablished());
		// A "00:0" prefix shows the duration timer is running.
		assertTrue(run.texts(), run.texts().contains("00:0"));
		run.click(R.id.active_call_end);
		run.screen(DialerTabsActivity.class);
		// After hang-up, slot 0 has no remote URI, and the log holds one entry, of type 1, for the
		// dialed number with its "int" prefix.
		assertNull(PJSIPWrapper.getRemoteUri(0));
		assertEquals(1, callLog().length);
		assertEquals("int48555", callLog()[0].getNumber());
		assertEquals(1, callLog()[0].getType());
	}

	@Test
	public void callKeyOnAnEmptyDialPadPlacesNoCall() throws Exception {
		AppRun run = signedIn("601000312");
		// With nothing typed, the call key leaves the dialer on top and the calls manager holds no
		// call.
		run.tap(R.id.dialpad_btn_dialer_call);
		run.screen(DialerTabsActivity.class);
		assertNull(PJSIPWrapper.getRemoteUri(0));
		assertEquals(0, VippieApplication.getSipManager().getCallsManager().getCalls().length);
	}

	/** The phone's own dialer app, which takes the calls the app dials on the phone's line. */
	private static void installPhoneDialer() {
		// Registers an activity in Robolectric's package manager that answers ACTION_CALL with
		// tel: data. This lets a call-through resolve and be recorded as a sent intent.
		ComponentName dialer = new ComponentName("com.android.phone", "com.android.phone.OutgoingCallBroadcaster");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(dialer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("tel");
		filter.setPriority(1);
		pm.addIntentFilterForActivity(dialer, filter);
	}

	/**
	 * Writes the two account settings that call-through reads: the access number to call and the
	 * PIN that follows it.
	 */
	private static void setCallThrough(String accessNumber, String pin) {
		SettingsStore settings = VippieApplication.getSettings().getAccountSettings();
		settings.getSetting("settings_key_callthru_number").setStringValue(accessNumber);
		settings.getSetting("settings_key_pin").setStringValue(pin);
	}

	@Test
	public void chooserPlacesVoipOrCallThrough() throws Exception {
		installPhoneDialer();
		AppRun run = signedIn("601000313");
		setCallThrough("48221234567", "4321");
		dial(run, "4912345");
		// The chooser shows the dialed number.
		assertTrue(run.texts(), run.texts().contains("4912345"));
		// Row 1 is call-through: the app sends a tel: ACTION_CALL instead of placing a SIP call,
		// so no remote URI appears.
		pick(run, ((ListActivity) run.screen()).getListView(), 1);
		Intent dialed = run.sentOut().get(run.sentOut().size() - 1);
		assertEquals(Intent.ACTION_CALL, dialed.getAction());
		// The dial string is access number, two commas, PIN, two commas, dialed number:
		// "48221234567" + ",," + "4321" + ",," + "4912345". Commas in a tel: number are dialing
		// pauses.
		assertEquals("48221234567,,4321,,4912345", dialed.getData().getSchemeSpecificPart());
		assertNull(PJSIPWrapper.getRemoteUri(0));

		// back from the phone's dialer, the number is still on the dial pad
		run.back();
		// Pressing the call key again reuses the kept number; this time row 0 places it over SIP.
		run.tap(R.id.dialpad_btn_dialer_call);
		pick(run, ((ListActivity) run.screen()).getListView(), 0);
		assertEquals("sip:int4912345@127.0.0.1;lr;transport=tls", PJSIPWrapper.getRemoteUri(0));
	}

	@Test
	public void callThroughWithoutAnAccessNumberAsksToSetItUp() throws Exception {
		// setCallThrough is not called here, so the access number stays unset; picking row 1 shows
		// the configure error and sends no intent.
		AppRun run = signedIn("601000314");
		dial(run, "4912345");
		pick(run, ((ListActivity) run.screen()).getListView(), 1);
		assertTrue(run.texts(), run.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.error_configure_call_thru)));
		assertTrue(run.sentOut().isEmpty());
	}

	@Test
	public void incomingCallsAnsweredRejectedAndLogged() throws Exception {
		AppRun run = signedIn("601000315");
		// The engine offers a call with a display name and SIP URI. The returned id lets the far
		// side hang it up later. The false flag marks a voice-only offer, unlike the true used in
		// the video test.
		int first = PJSIPWrapper.deliverIncomingCall("\"Ann\" <sip:48601000399@127.0.0.1>", false);
		// settle lets queued work run, so the incoming screen is up before its texts are read.
		run.settle();
		assertTrue(run.texts(), run.screen(NewCallingActivity.class) != null && run.texts().contains("Incoming call")
				&& run.texts().contains("48601000399"));
		run.click(R.id.call_incoming_accept);
		assertTrue(activeCall().isEstablished());
		// The far end ends the answered call, which must bring the dialer back.
		PJSIPWrapper.remoteHangup(first);
		run.settle();
		run.screen(DialerTabsActivity.class);

		PJSIPWrapper.deliverIncomingCall("\"Bob\" <sip:48601000398@127.0.0.1>", false);
		run.settle();
		run.click(R.id.call_incoming_reject);
		run.screen(DialerTabsActivity.class);
		run.click(R.id.tab_calls_log);
		// Both callers appear in the log by their display names.
		assertTrue(run.texts(), run.texts().contains("Bob") && run.texts().contains("Ann"));
		// Newest first: [0] is the rejected call with type 2, and [1] is the answered one with
		// type 0.
		assertEquals(2, callLog()[0].getType());
		assertEquals(0, callLog()[1].getType());
	}

	@Test
	public void callerWhoHangsUpFirstLeavesAMissedCall() throws Exception {
		AppRun run = signedIn("601000316");
		int id = PJSIPWrapper.deliverIncomingCall("\"Ann\" <sip:48601000397@127.0.0.1>", false);
		run.settle();
		run.screen(NewCallingActivity.class);
		// The caller hangs up while the incoming screen is still up, before accept or reject is
		// pressed.
		PJSIPWrapper.remoteHangup(id);
		run.settle();
		run.screen(DialerTabsActivity.class);
		assertEquals(1, callLog().length);
		// The log entry gets the same type 2 as a rejected call.
		assertEquals(2, callLog()[0].getType());
	}

	@Test
	public void inCallControlsReachTheEngine() throws Exception {
		AppRun run = signedIn("601000317");
		int id = PJSIPWrapper.deliverIncomingCall("\"Ann\" <sip:48601000396@127.0.0.1>", false);
		run.settle();
		run.click(R.id.call_incoming_accept);
		run.click(R.id.active_call_toggle_mic);
		run.click(R.id.active_call_toggle_speaker);
		// Mute is read per call id, while loudspeaker is one switch with no call id.
		assertTrue(AudioEngineWrapperJNI.getCallMuteStatus(id));
		assertTrue(AudioEngineWrapperJNI.getLoudspeakerStatus());
		// Hold shows both in the SIP layer and in the app's CallInfo; the second press releases
		// it.
		run.click(R.id.active_call_toggle_hold);
		assertTrue(PJSIPWrapper.isHeld(id));
		assertTrue(activeCall().isOnHold());
		run.click(R.id.active_call_toggle_hold);
		assertFalse(PJSIPWrapper.isHeld(id));
		// The in-call dial pad sits behind the more menu. Keys typed there go out as DTMF on this
		// call and are recorded as "50".
		run.click(R.id.active_call_more);
		run.click(R.id.active_call_dialpad);
		run.tap(R.id.dialpad_btn_5);
		run.tap(R.id.dialpad_btn_0);
		assertEquals("50", PJSIPWrapper.getDtmf(id));
		// the pad's Hide key closes it, so the call's own keys are in view again
		run.click(R.id.hide_dialpad_button);
		assertFalse(run.view(R.id.calling_dialpad).isShown());
		// the call is encrypted (SRTP), which the engine reports after a while
		assertTrue(PJSIPWrapper.isSrtpActive(id));
		View srtp = run.view(R.id.call_srtp_indicator);
		// The indicator shows only after the engine reports, so the test waits for it instead of
		// checking at once. Its drawable must then be the encrypted one.
		run.waitFor("SRTP report", () -> srtp.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.call_encrypted, shadowOf(((ImageView) srtp).getDrawable()).getCreatedFromResId());
		ImageView quality = run.view(R.id.call_quality_indicator);
		// The quality icon stays hidden until the engine has a measured value.
		assertEquals(View.INVISIBLE, quality.getVisibility());
		// the quality that the engine measures shows, and changes with it
		AudioEngineWrapperJNI.setCallQuality(id, 4.2f);
		run.waitFor("quality report", () -> quality.getVisibility() == View.VISIBLE);
		// A value of 4.2 gives the very good icon. The 2.5 set next gives the poor one, and that
		// wait passes once the icon is swapped.
		assertEquals(R.drawable.ic_call_quality_mos_very_good, shadowOf(quality.getDrawable()).getCreatedFromResId());
		AudioEngineWrapperJNI.setCallQuality(id, 2.5f);
		run.waitFor("lower quality report",
				() -> shadowOf(quality.getDrawable()).getCreatedFromResId() == R.drawable.ic_call_quality_mos_poor);
		run.click(R.id.active_call_end);
		run.screen(DialerTabsActivity.class);
		// Ending the call clears its remote URI in the engine.
		assertNull(PJSIPWrapper.getRemoteUri(id));
	}

	/** Answers an incoming call from the number and waits until it is connected; returns its id. */
	private static int answerCallFrom(AppRun run, String number) {
		// A voice-only offer with a bare URI and no display name.
		int id = PJSIPWrapper.deliverIncomingCall("<sip:" + number + "@127.0.0.1>", false);
		run.settle();
		run.click(R.id.call_incoming_accept);
		// This is checked right after the click, so accepting establishes the call without any
		// wait.
		assertTrue(activeCall().isEstablished());
		return id;
	}

	/** Adds a call to the number from the in-call options (their dial pad); returns its id once connected. */
	private static int addCall(AppRun run, String number) {
		// The current call is kept so the wait below can tell the new call apart from it.
		CallInfo before = activeCall();
		run.click(R.id.active_call_more);
		run.click(R.id.active_call_add_call);
		// This key shows the dial pad that dial then types into.
		run.click(R.id.dialpad_btn);
		dial(run, number);
		// screen(CallTypeChooseActivity.class) requires the chooser to be on top; row 0 places the
		// new call over SIP.
		pick(run, ((ListActivity) run.screen(CallTypeChooseActivity.class)).getListView(), 0);
		// Waits until the active call is a different, established call; the earlier call stays in
		// the calls manager.
		run.waitFor("added call connected", () -> activeCall() != null && activeCall() != before
				&& activeCall().isEstablished());
		return activeCall().getId();
	}

	@Test
	public void callsAddedJoinedInAConferenceAndTransferredToAContact() throws Exception {
		// Creates the contact the transfer picks later.
		ContactsJobsTest.addContact("Carol", "+48 601 000 390");
		AppRun run = signedIn("601000318");
		int first = answerCallFrom(run, "48601000394");
		int second = addCall(run, "4912345");
		// Two calls now exist: the answered one and the added one.
		assertEquals(2, VippieApplication.getSipManager().getCallsManager().getCalls().length);

		run.click(R.id.active_call_more);
		run.click(R.id.active_call_conference);
		// The conference button joins both calls at the engine, and the screen shows the
		// conference state text.
		assertTrue(PJSIPWrapper.isInConference(first) && PJSIPWrapper.isInConference(second));
		String conference = RuntimeEnvironment.getApplication().getString(R.string.call_state_conference);
		assertTrue(run.texts(), run.texts().contains(conference));
		// Hold on the conference holds each member call and marks the active call as held.
		run.click(R.id.active_call_toggle_hold);
		assertTrue(PJSIPWrapper.isHeld(first) && PJSIPWrapper.isHeld(second) && activeCall().isOnHold());

		// a third call; the conference waits beside it, showing its two calls
		int third = addCall(run, "4912346");
		// The conference list has one row per member call: the answered call by its number and the
		// added one by its int-prefixed user.
		assertEquals(2, ((ViewGroup) run.view(R.id.conference_calls_list)).getChildCount());
		assertTrue(run.texts(), run.texts().contains("48601000394@") && run.texts().contains("int4912345@"));
		run.click(R.id.active_call_more);
		// Transfer opens the contacts, and the contact's internal call key sends the third call
		// there.
		run.click(R.id.active_call_transfer_call);
		ContactsJobsTest.openContact(run, "Carol");
		run.click(R.id.contact_int_call);
		// The contact's "+48 601 000 390" becomes "48601000390": the plus and spaces are dropped,
		// and the routing parameters are the same as on dialed calls.
		assertEquals("48601000390;lr;transport=tls", PJSIPWrapper.getTransferTarget(third));

		// the conference is on screen again; ending it leaves its two calls
		assertTrue(run.texts(), run.texts().contains(conference));
		run.click(R.id.active_call_more);
		run.click(R.id.active_call_conference);
		// Pressing conference again ends it. Neither call is in a conference, yet both stay in the
		// calls manager.
		assertFalse(PJSIPWrapper.isInConference(first) || PJSIPWrapper.isInConference(second));
		assertEquals(2, VippieApplication.getSipManager().getCallsManager().getCalls().length);
	}

	@Test
	public void threeCallsEachWaitOnTheTopList() throws Exception {
		AppRun run = signedIn("601000330");
		int first = answerCallFrom(run, "48601000389");
		addCall(run, "4912345");
		addCall(run, "4912346");
		// the first call taken back: the two others wait on the top list
		run.pick(run.view(R.id.top_calls_list), 0);
		// Picking row 0 makes the first call active again, and the two added calls are then listed
		// as waiting.
		assertEquals(first, activeCall().getId());
		assertTrue(run.texts(), run.texts().contains("int4912345@") && run.texts().contains("int4912346@"));
	}

	@Test
	public void oneCallOffersNoConference() throws Exception {
		AppRun run = signedIn("601000327");
		answerCallFrom(run, "48601000385");
		run.click(R.id.active_call_more);
		// With a single call the conference button is disabled, while transfer stays enabled.
		assertFalse(run.view(R.id.active_call_conference).isEnabled());
		assertTrue(run.view(R.id.active_call_transfer_call).isEnabled());
	}

	@Test
	public void videoRequestedAndRemoteOfferAccepted() throws Exception {
		AppRun run = signedIn("601000319");
		// The true flag marks the offer as carrying video, which the accept-with-video button
		// answers.
		int id = PJSIPWrapper.deliverIncomingCall("<sip:48601000393@127.0.0.1>", true);
		run.settle();
		run.click(R.id.call_incoming_accept_video);
		assertTrue(activeCall().isVideoRunning());
		// the controls hide over the video: a tap on it shows them for a moment
		assertFalse(run.view(R.id.active_call_enable_video).isShown());
		// clickInTurn taps the video surface first so the hidden controls show, then presses the
		// video button, which stops the video.
		run.clickInTurn(R.id.active_call_video_content, R.id.active_call_enable_video);
		assertFalse(activeCall().isVideoRunning());
		// The button is still shown after that tap, so a second press restarts the video.
		run.click(R.id.active_call_enable_video);
		assertTrue(activeCall().isVideoRunning());

		// A video offer from the far side during the call shows the offer dialog, and accepting it
		// removes the dialog's title text.
		PJSIPWrapper.deliverVideoOffer(id);
		run.settle();
		assertTrue(run.texts(), run.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.remote_video_offer_title_text)));
		run.click(R.id.remote_video_offer_video_accept);
		assertFalse(run.texts(), run.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.remote_video_offer_title_text)));
	}

	@Test
	public void videoButtonInAVoiceCallStartsNoVideo() throws Exception {
		AppRun run = signedIn("601000320");
		answerCallFrom(run, "48601000392");
		// The call was answered as voice only, so the video button leaves video off.
		run.click(R.id.active_call_enable_video);
		assertFalse(activeCall().isVideoRunning());
	}

	@Test
	public void dialerDuringACallAndBackToIt() throws Exception {
		AppRun run = signedIn("601000321");
		int id = answerCallFrom(run, "48601000391");
		// Back keeps the call running and shows the dialer tabs, started with the ACTION_RESTORE
		// action.
		run.back();
		assertEquals("ACTION_RESTORE", run.screen(DialerTabsActivity.class).getIntent().getAction());
		assertTrue(PJSIPWrapper.getRemoteUri(id) != null && activeCall().isEstablished());
		// the app opened again from its icon finds the call going on and shows it
		AppRun again = AppRun.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
		// The screen that opens carries the running call's number.
		assertTrue(again.texts(), again.screen(NewCallingActivity.class) != null && again.texts().contains("48601000391"));
	}

	@Test
	public void gsmCallPutsTheVoipCallOnHold() throws Exception {
		AppRun run = signedIn("601000322");
		int id = answerCallFrom(run, "48601000389");
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The phone state is set on the TelephonyManager and also broadcast, so the app sees the
		// off-hook state whichever of the two it reads.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		run.settle();
		// The ongoing SIP call goes on hold both at the engine and in CallInfo.
		assertTrue(PJSIPWrapper.isHeld(id));
		assertTrue(activeCall().isOnHold());
	}

	@Test
	public void callRefusedForNoFundsLeadsToRecharge() throws Exception {
		// The far end refuses with SIP 402 (Payment Required). The refusal opens a notice whose
		// top up button leads to the recharge screen.
		PJSIPWrapper.setRemoteAnswer(402, 1000);
		AppRun run = signedIn("601000323");
		dial(run, "4912345");
		pick(run, ((ListActivity) run.screen()).getListView(), 0);
		run.screen(PushNotificationActivity.class);
		assertTrue(run.texts(), run.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.push_notification_payment_top_up)));
		run.click(R.id.push_payment_top_up_button);
		run.screen(RechargeActivity.class);
	}

	@Test
	public void callFromAnotherAppPlacedOnceRegistered() throws Exception {
		// storeAccount saves the sign-in without starting the app, so the ACTION_CALL intent
		// starts it, and it must register before the call can go out.
		AppRun.storeAccount("48", "601000324");
		AppRun run = AppRun.start(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+48 601 000 388")));
		// The test waits for registration first. The chooser then shows the number with plus and
		// spaces removed: "+48 601 000 388" gives "48601000388".
		run.waitFor("SIP registration", () -> VippieApplication.getSipManager().isRegistered());
		assertTrue(run.texts(), run.screen(CallTypeChooseActivity.class) != null && run.texts().contains("48601000388"));
		pick(run, ((ListActivity) run.screen()).getListView(), 0);
		assertEquals("sip:int48601000388@127.0.0.1;lr;transport=tls", PJSIPWrapper.getRemoteUri(0));

		// a sip: address names the number in its user part, not in its host
		PJSIPWrapper.remoteHangup(0);
		// The host and port of this sip: address are not used; the call goes to the same local
		// host as the others, in slot 1.
		run = AppRun.start(new Intent(Intent.ACTION_CALL, Uri.parse("sip:48601000384@sip2.provider.example:5060")));
		assertTrue(run.texts(), run.screen(CallTypeChooseActivity.class) != null && run.texts().contains("48601000384"));
		pick(run, ((ListActivity) run.screen()).getListView(), 0);
		assertEquals("sip:int48601000384@127.0.0.1;lr;transport=tls", PJSIPWrapper.getRemoteUri(1));
	}

	@Test
	public void callLogListsCallsAndOpensTheirContact() throws Exception {
		AppRun run = signedIn("601000325");
		// Two incoming calls: the first is answered and then ended by the far side, the second
		// ends before anyone answers. settle lets the log catch up.
		PJSIPWrapper.remoteHangup(answerCallFrom(run, "48601000387"));
		PJSIPWrapper.remoteHangup(PJSIPWrapper.deliverIncomingCall("<sip:48601000386@127.0.0.1>", false));
		run.settle();
		run.click(R.id.tab_calls_log);
		ListView log = run.view(R.id.calls_log_list);
		assertEquals(2, log.getAdapter().getCount());
		assertTrue(run.texts(), run.texts().contains("48601000387") && run.texts().contains("48601000386"));
		// Row 1 is the older, answered call, since the newest entry is on top; picking it opens
		// contact info for that number.
		pick(run, log, 1);
		assertTrue(run.texts(), run.screen(ContactInfoActivity.class) != null && run.texts().contains("48601000387"));
	}

	@Test
	public void emptyCallLogSaysSo() throws Exception {
		AppRun run = signedIn("601000326");
		run.click(R.id.tab_calls_log);
		// With no calls, the log tab shows the calls_log_empty text.
		assertTrue(run.texts(), run.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.calls_log_empty)));
	}
}

/*
 * Drives the in-call screen from the engine's updates. Each call list picks a current call, gives
 * it to both the calls list and the full call view, and activates exactly one of them according to
 * the call's state. Events that need the UI go to handler as messages or delayed runnables, and
 * onDestroy drops them all. Numbers picked elsewhere come back as a new intent or as an activity
 * result.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.util.WindowHelper;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipConferenceCall;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * The in-call screen, opened by the SIP engine for an outgoing or incoming call. Calls that are
 * not yet connected are shown as a list with their actions; a connected call, or an incoming call
 * while the phone is locked, gets the full call view.
 */
public class NewCallingActivity extends BaseCallingActivity {

	/** How long a failed call stays on screen before it is closed. */
	private static final long FAILED_CALL_DELAY = 5000L;

	/**
	 * Static, so it tells whether any call screen exists; onCreate sets it and onDestroy clears
	 * it.
	 */
	private static boolean created;

	final Handler handler = new NewCallingHandler(this);

	private ActiveCallContent activeCallContent;
	private CallsListView callsListView;
	private ProfileImageLoader avatarLoader;
	private ProximitySensorManager proximityHelper;
	private WindowHelper windowHelper;

	/** True while a call screen exists. */
	public static boolean isActivityCreated() {
		return created;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowHelper.enableLockScreenWakeup(this);
		setContentView(R.layout.new_calling);

		windowHelper = new WindowHelper(this);
		SipClient audioManager = VippieApplication.getSipManager().getAudioPlayer();
		avatarLoader = new ProfileImageLoader();
		// Both views share the engine, the audio player and one avatar loader; they must exist
		// before the first posted call list is applied.
		activeCallContent = new ActiveCallContent(this, callManager, audioManager, avatarLoader);
		callsListView = new CallsListView(this, callManager, audioManager, avatarLoader, handler);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored as the current intent so that later getIntent calls see the newest number
		// request.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activeCallContent.setPaused(false);
	}

	@Override
	protected void onPause() {
		activeCallContent.setPaused(true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		created = false;
		// Removes queued messages and any pending CallEndRunnable, so none of them runs against
		// the torn-down views.
		handler.removeCallbacksAndMessages(null);
		if (proximityHelper != null) {
			proximityHelper.setProximityHeld(false);
		}
		activeCallContent.reset();
		callsListView.reset();
		super.onDestroy();
	}

	/**
	 * A number picked on the dialer for this screen is the target of the transfer in progress,
	 * or else a call added to the ones going on.
	 */
	private void handleIntent(Intent intent) {
		// Comparing from the constant's side also copes with an intent that has no action.
		if ("ACTION_GET_NUMBER".equals(intent.getAction())) {
			String number = intent.getStringExtra("NUMBER");
			if (number != null && number.length() > 0) {
				SipUri uri = SipUri.create(SipContactsSync.normalizeNumber(number), "", number, "");
				if (pendingCall != null) {
					transferPendingCall(uri);
				} else {
					VippieApplication.makeSipCallWithMode(this, uri, 1);
				}
			}
		}
	}

	private void transferPendingCall(SipUri uri) {
		try {
			callManager.transferCall(pendingCall, uri);
		} catch (Exception e) {
			Logger.error("NewCallingActivity error transferring call: " + e);
		}
		// Cleared even when the transfer throws, so the next picked number starts a call instead
		// of retrying the transfer.
		pendingCall = null;
	}

	/** Request 99998 is the added call's number; the call view handles the transfer pick. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99998 && resultCode == RESULT_OK && data != null) {
			SipUri uri = (SipUri) data.getParcelableExtra("uri");
			if (uri != null) {
				VippieApplication.makeSipCallWithMode(this, uri, 1);
			}
		}
		// Every result also goes to the call view, request 99998 included.
		activeCallContent.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	void onCallsUpdated(CallInfo[] calls, CallInfo active) {
		if (calls.length == 0) {
			finish();
			return;
		}
		// With no active call the first call in the list is shown; for example, with two ringing
		// calls and active null, calls[0] is chosen.
		CallInfo current = (active != null ? active : calls[0]);
		callsListView.setAccounts(calls, current);
		activeCallContent.setAccounts(calls, current);
		if (showsCallView(current)) {
			callsListView.deactivate();
			activeCallContent.activate();
		} else {
			activeCallContent.deactivate();
			callsListView.activate();
		}
		updateProximity(current);
	}

	private boolean showsCallView(CallInfo call) {
		// An outgoing call that is still ringing gets the list, and once established it gets the
		// call view; an unanswered incoming call gets the call view only while the keyguard is up.
		if (call.isEstablished() || call.isOnHold() || call.isConference()) {
			return true;
		}
		return call.isIncoming() && !call.isAccepted() && windowHelper.isInKeyguardMode();
	}

	@Override
	void onCallConfirmed(CallInfo call) {
		super.onCallConfirmed(call);
		handler.sendEmptyMessage(2);
	}

	/** A failed call is closed after a while, with its reason shown. */
	@Override
	void onCallEnded(CallInfo call) {
		super.onCallEnded(call);
		// An error code of zero or below ends quietly; above zero, the screen stays for
		// FAILED_CALL_DELAY, 5000 ms, before CallEndRunnable runs.
		if (call.getErrorCode() > 0) {
			handler.postDelayed(new CallEndRunnable(this, call), FAILED_CALL_DELAY);
		}
	}

	@Override
	void onCallRemoteVideoOffer(CallInfo call) {
		super.onCallRemoteVideoOffer(call);
		// The offer is handed on as message 1 with the call attached, so it is handled on the
		// handler's thread.
		handler.sendMessage(handler.obtainMessage(1, call));
	}

	final void showVideoOffer(CallInfo call) {
		new RemoteVideoOfferDialog(this, call).show();
	}

	void showCallDialog(CallInfo call) {
		// Relies on the call being a SipConferenceCall. A status of "Busy" gives the failed text
		// followed by ": Busy", and an empty status gives only the failed text.
		String status = ((SipConferenceCall) call).getStatusText();
		String text = getString(R.string.call_state_failed);
		if (status != null && status.length() > 0) {
			text = text + ": " + status;
		}
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** The screen goes dark at the ear during a connected voice call. */
	void initProximityHelper() {
		if (proximityHelper == null) {
			proximityHelper = new ProximitySensorManager(this);
		}
		// Uses activeCall from the base class, not the current call chosen in onCallsUpdated.
		updateProximity(activeCall);
	}

	private void updateProximity(CallInfo call) {
		if (proximityHelper != null) {
			// Held only for an established call without running video; a null call, a ringing call
			// or a video call releases it.
			proximityHelper.setProximityHeld(call != null && call.isEstablished() && !call.isVideoRunning());
		}
	}
}

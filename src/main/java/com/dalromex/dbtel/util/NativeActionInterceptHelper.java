/*
 * Turns call intents into app calls. handleIntent takes the target from the intent's URI and
 * stores it in pendingCallTarget, then posts message 7. NativeActionInterceptHandler either places
 * the call or registers NativeRegistrationListener, whose success posts message 8. placeCall
 * strips and normalizes the number and picks a SIP call when contacts sync recognizes it, or the
 * chooser otherwise. Only one target is pending at a time: a new intent overwrites it. The static
 * methods classify actions and copy call or send intents into another intent.
 */
package com.dalromex.dbtel.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.sip.SipServersManager;
import com.jalvatra.sip.SipEngineListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class NativeActionInterceptHelper {
	
	/**
	 * Matched by exact string equality; two entries are raw action strings rather than Intent
	 * constants.
	 */
	public static final String[] callActions = new String[] {
		"android.intent.action.CALL_PRIVILEGED",
		"android.intent.action.CALL_DIAL",
		Intent.ACTION_CALL,
		Intent.ACTION_NEW_OUTGOING_CALL,
		Intent.ACTION_DIAL
	};
	public static final String[] sendActions = new String[] {
			Intent.ACTION_SENDTO,
			Intent.ACTION_SEND
	};
	private Context context;
	/**
	 * Package-private so the handler can read it; null means no call is pending.
	 */
	String pendingCallTarget;
	private Handler handler = new NativeActionInterceptHandler(this);
	private SipEngineListener registrationListener = new NativeRegistrationListener(this);

	public NativeActionInterceptHelper(Context ctx) {
		context = ctx;
	}

	/**
	 * Codes 7 and 8 must match the cases in NativeActionInterceptHandler.handleMessage.
	 */
	private void scheduleRegisterCall() { handler.sendEmptyMessage(7); }

	final void scheduleCallAfterRegister() {
		handler.sendEmptyMessage(8);
	}

	final void clearPending() {
		pendingCallTarget = null;
		removeRegistrationListener();
	}

	/**
	 * The listener is added before the check, so registration that completes in between still
	 * posts message 8. If registration is already done, message 8 is posted directly.
	 */
	final void registerAndWait() {
		Logger.info("NativeActionInterceptHelper waiting until register");
		addRegistrationListener();
		if(VippieApplication.getSipManager().isRegistered()) {
			scheduleCallAfterRegister();
		}
	}

	private void addRegistrationListener() {
		VippieApplication.getSipManager().addListener(registrationListener);
	}

	private void removeRegistrationListener() {
		VippieApplication.getSipManager().removeListener(registrationListener);
	}

	final void placeCall(String target) {
		// Non-dial characters are stripped before normalizeNumber runs, and the normalized result
		// decides which path is taken.
		String normalized = VippieApplication.stripNonDialChars(target);
		String numberToCall = SipContactsSync.normalizeNumber(normalized);
		
		Logger.warn(String.format("NativeActionInterceptHelper call %s normalized:%s prepared:%s", target, normalized, numberToCall));
		
		if(VippieApplication.getSipManager().getContactsSync().isVippieNumber(numberToCall))
			startRegisteredCall(numberToCall);
		else
			startUnregisteredCall(numberToCall);
	}
	
	/**
	 * Numbers that contacts sync does not recognize go through callWithChooser rather than a
	 * direct SIP call.
	 */
	private void startUnregisteredCall(String numberToCall) {
		
		SipUri toSave = SipUri.create("int" + numberToCall, "", numberToCall, "");
		VippieApplication.callWithChooser(context, toSave);
	}

	private void startRegisteredCall(String numberToCall) {
		
		// The source number comes from contacts sync, and the server is looked up for that source,
		// not for the dialed number.
		String source = VippieApplication.getSipManager().getContactsSync().getVippieNumber(numberToCall);
		SipUri toSave = SipUri.create(source, SipServersManager.findServerForNumber(source), numberToCall, "");
		VippieApplication.makeSipCall(context, toSave, true);
	}

	public void handleIntent(Intent intent) {
		
		String action = intent.getAction();
		Uri data = intent.getData();
	
		// Non-call actions and call intents without data are ignored, and nothing is scheduled.
		if(isCallAction(action) && data != null) {
			// The target is the decoded URI text, including its scheme; a sip: address ends before
			// its host, whose digits are not part of the number.
			String target = Uri.decode(data.toString());
			// Example: "sip:5551234@host" becomes "sip:5551234".
			int at = target.indexOf('@');
			setPendingTarget(at >= 0 ? target.substring(0, at) : target);
		}
	}
	
	private void setPendingTarget(String target) {
		pendingCallTarget = target;
		scheduleRegisterCall();
	}

	/**
	 * A null action returns false; otherwise the list is scanned until the first exact match.
	 */
	public static boolean isCallAction(String action) {
		
		boolean match = false;
		
		if(action != null) {
			for(String a : callActions) {
				if(a.equals(action)) {
					match = true;
					break;
				}
			}
		}
		
		return match;
	}
	public static boolean isSendAction(String action) {
		boolean match = false;

		if(action != null) {
			for(String a : sendActions) {
				if(a.equals(action)) {
					match = true;
					break;
				}
			}
		}

		return match;
	}

	/**
	 * Copies the action and data of a call or send intent into the custom intent, if appropriate
	 */
	public static void interceptIntent(Intent originalIntent, Intent customIntent) {
		String action = originalIntent.getAction();
		// Intents relaunched from recents carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and are left
		// uncopied, so an old call or message is not replayed.
		if(!isAlreadyIntercepted(originalIntent)) {
			
			if(isCallAction(action)) {

				Uri data = originalIntent.getData();
				Logger.info(String.format("Start intent Action: %s uri: %s", action, data != null ? data.toString() : null));
				
				if(data != null) {
					customIntent.setAction(action);
					customIntent.setData(data);
					// Returning here lets a call action take precedence; a call action with null
					// data falls through to the send check and, since the two lists differ, on to
					// the warning.
					return;
				}
			}
			if(isSendAction(action)) {
				Uri data = originalIntent.getData();
				// The sms_body extra is copied only when present.
				String body = originalIntent.getStringExtra("sms_body");
				Logger.info(String.format("Start intent Action: %s uri: %s body: %b", action, data != null ? data.toString() : null, body != null));

				if(data != null) {
					customIntent.setAction(action);
					customIntent.setData(data);
					if(body != null) {
						customIntent.putExtra("sms_body", body);
					}
					return;
				}
			}

			// Reached when the action is neither a call nor a send, or when its data is null.
			Logger.warn("NativeActionInterceptHelper: obtained action: " + action);
		}
	}

	private static boolean isAlreadyIntercepted(Intent i) {
		return (i.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
	}

}

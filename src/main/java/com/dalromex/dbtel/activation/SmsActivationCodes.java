/*
 * Pulls a four-digit activation code out of SMS text, either from the device inbox on request or
 * from text that SmsActivationReceiver hands to the static findCode. readCodeFromInbox walks the
 * inbox newest first and picks the first message whose trimmed address ends with SENDER_SUFFIX. It
 * passes that message's body to findCode. The activity given to the constructor only serves as the
 * Context for the query.
 */
package com.dalromex.dbtel.activation;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.registration.RegistrationValidator;
import com.jalvatra.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the activation code in the SMS messages that the activation sender (an address ending with
 * "Dbtel") has sent: the first four-digit number of the message.
 */
public class SmsActivationCodes {

	/**
	 * Matched case-sensitively against the end of the trimmed sender address, so any address that
	 * ends in these letters counts.
	 */
	static final String SENDER_SUFFIX = "Dbtel";
	/**
	 * Four digits that do not touch another digit: in "ref 12345, code 4821" the run 12345 is
	 * skipped and 4821 is group 1.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");

	private final Activity activity;

	/**
	 * The activity may still be null here; the application context is used then.
	 */
	public SmsActivationCodes(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the code of the newest message from the activation sender, or null when there is none
	 * or the inbox can't be read.
	 */
	public String readCodeFromInbox() {
		Context context = activity != null ? activity : VippieApplication.getAppContext();
		Cursor cursor = null;
		try {
			// Only address and body are read, so getString(0) and getString(1) below follow this
			// projection order; "date DESC" puts the newest message first.
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] {"address", "body"}, null, null, "date DESC");
			while (cursor != null && cursor.moveToNext()) {
				String address = cursor.getString(0);
				if (address != null && address.trim().endsWith(SENDER_SUFFIX)) {
					// The loop stops at the first matching sender: if that newest message holds no
					// code, null comes back and older messages are not tried.
					return findCode(cursor.getString(1));
				}
			}
		} catch (Exception e) {
			// Any exception from the query or the cursor is logged and ends in a null result; the
			// finally block still closes the cursor.
			Logger.error("SmsActivationCodes: error reading the sms inbox", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The first four-digit number of the text, or null.
	 */
	static String findCode(String text) {
		if (text != null) {
			Matcher matcher = CODE_PATTERN.matcher(text);
			while (matcher.find()) {
				// A match is kept only if RegistrationValidator.isFourDigitPin accepts it;
				// otherwise the search moves on to the next four-digit run.
				if (RegistrationValidator.isFourDigitPin(matcher.group(1))) {
					return matcher.group(1);
				}
			}
		}
		return null;
	}
}

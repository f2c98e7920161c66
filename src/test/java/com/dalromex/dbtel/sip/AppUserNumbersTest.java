/*
 * Builds the app's view of which contacts are app users. Accounts are signed up on the API server,
 * the device's own account is stored, and contacts are written to the phone book. A
 * SipContactsSync then does a full update and applies a report naming the matched users.
 * isVippieNumber checks a normalised number or handle, and findVippieNumber returns the matched
 * user's login for a contact's number list, or null.
 */
package com.dalromex.dbtel.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.Data;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.contacts.ContactRecord;
import com.dalromex.dbtel.contacts.ContactsJobsTest;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.util.DeviceInfo;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Which of a contact's numbers belong to app users, once the contacts sync has sent the
 * phone book to the API replacement and its report of the app users in it has come back.
 */
public class AppUserNumbersTest extends AppTest {

	@Test
	public void aNumberInAnyDialledFormMatchesTheAppUserWhoseNumberItIs() throws Exception {
		// Element 0 of what signUp returns is the login; the next test also uses element 1 as the
		// password.
		String anna = AppRun.signUp("48", "600000431")[0];
		// A different account is stored as the device's own, so Anna counts as another user.
		AppRun.storeAccount("48", "600000430");
		ContactsJobsTest.addContact("Anna", "0600 000 431", "+48 601 000 439");
		// The report names Anna's number as country code plus local digits, with no plus or zeros.
		SipContactsSync sync = synced("\"n\":48600000431");

		assertTrue(sync.isVippieNumber("48600000431"));
		// The contact's second number is in the phone book but not in the report, so it is not a
		// user.
		assertFalse(sync.isVippieNumber("48601000439"));
		// "0600 000 431" is normalised by replacing the trunk zero with 48, which makes it the
		// reported number.
		assertEquals(anna, sync.findVippieNumber(numbers(3, "0600 000 431")));
		// One matching number in the list is enough, even after a non-matching one.
		assertEquals(anna, sync.findVippieNumber(numbers(3, "+48 601 000 439", "0048 600-000-431")));
		assertNull(sync.findVippieNumber(numbers(3, "+48 601 000 439")));
		// without the trunk prefix or a country code a number counts as international
		assertNull(sync.findVippieNumber(numbers(3, "600000431")));
	}

	@Test
	public void aUserNameMatchesTheAppUserWithThatId() throws Exception {
		String[] ewa = AppRun.signUp("48", "600000433");
		// Gives Ewa's account the user name "ewa.rules" by posting her login, password and the
		// name to the API server's user-name form.
		new HttpClientHelper().post(Arrays.asList(new BasicNameValuePair("l", ewa[0]), new BasicNameValuePair("p", ewa[1]),
				new BasicNameValuePair("un", "ewa.rules")), "https://api.provider.example//un.ashx");
		AppRun.storeAccount("48", "600000432");
		// The contact has only a name; its raw contact id is kept so the handle row can be
		// attached to it.
		long raw = ContactsJobsTest.addContact("Ewa");
		// the app's own handle of a contact, as adding a found user writes it
		ContentValues handle = new ContentValues();
		handle.put(Data.RAW_CONTACT_ID, raw);
		handle.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
		handle.put(Im.DATA, "ewa.rules");
		handle.put(Im.PROTOCOL, Im.PROTOCOL_CUSTOM);
		handle.put(Im.CUSTOM_PROTOCOL, DeviceInfo.appName);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, handle);
		SipContactsSync sync = synced("\"u\":\"ewa.rules\"");

		assertTrue(sync.isVippieNumber("ewa.rules"));
		// The reported handle, under type 6, yields Ewa's login; a handle the report doesn't name
		// yields null.
		assertEquals(ewa[0], sync.findVippieNumber(numbers(6, "ewa.rules")));
		assertNull(sync.findVippieNumber(numbers(6, "ewa.other")));
	}

	/** A contacts sync of the phone book, with the server's report (the one holding the part) applied. */
	private static SipContactsSync synced(String part) {
		SipContactsSync sync = SipContactsSync.create(RuntimeEnvironment.getApplication());
		// The report is applied only after a full update has been accepted; the assertion stops
		// the test otherwise.
		assertTrue("full update accepted", sync.fullUpdate());
		sync.addContact(ContactsJobsTest.appUsersReport(part));
		return sync;
	}

	/**
	 * Builds a throwaway contact only to get its number list in the form findVippieNumber takes;
	 * every number gets the same type.
	 */
	private static List numbers(int type, String... numbers) {
		ContactRecord contact = new ContactRecord();
		for (String number : numbers) {
			ContactRecord.addNumberTo(contact, number, type);
		}
		return contact.getNumbers();
	}
}

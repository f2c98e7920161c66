/*
 * Runs the contact features end to end, with the test playing every outside party: it writes
 * contacts into the phone's contacts provider, relays the server's app-user report to the app as a
 * SIP MESSAGE, builds presence NOTIFY bodies, and edits the provider as the contacts app would.
 * withAnnaAndBob is the usual setup: it signs up the app-user contact, writes both contacts,
 * launches registered, relays the report and opens the contacts tab. Each test uses numbers of its
 * own so accounts left by earlier tests on the shared servers don't mix in. Checks read the list
 * adapter's keys and the screen texts that AppRun collects.
 */
package com.dalromex.dbtel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents;
import android.provider.ContactsContract.RawContacts;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.CallTypeChooseActivity;
import com.dalromex.dbtel.dialer.NewCallingActivity;
import com.dalromex.dbtel.features.search.UserAddActivity;
import com.dalromex.dbtel.features.tellfriend.TellFriendActivity;
import com.dalromex.dbtel.messages.MessagesActivity;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.sip.SipServersManager;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact jobs from the start: the contacts tab with the app users marked after the contacts
 * sync, a contact's details and actions, adding and editing a contact through the phone's contacts
 * app, the user search with adding a friend, and presence.
 */
public class ContactsJobsTest extends AppTest {

	/**
	 * Dialpad buttons indexed by digit, so KEYS[c - '0'] maps a character '0'..'9' to its button;
	 * any other character would index out of range.
	 */
	private static final int[] KEYS = { R.id.dialpad_btn_0, R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3,
			R.id.dialpad_btn_4, R.id.dialpad_btn_5, R.id.dialpad_btn_6, R.id.dialpad_btn_7, R.id.dialpad_btn_8,
			R.id.dialpad_btn_9 };

	// ---- 1. contacts tab

	@Test
	public void contactsTabListsThePhonesContactsWithTheAppUsersAndFilters() throws Exception {
		// The first number is the signed-in user, the second the app-user contact's; only that
		// contact may stay under the app-users filter.
		AppRun run = withAnnaAndBob("600000402", "600000403");
		assertListed(run, "Anna Nowak", "Bob Smith");
		run.click(R.id.contacts_filter_vippie);
		assertListed(run, "Anna Nowak");
		run.click(R.id.contacts_filter_all);
		// The search for "bo" must narrow the list to the second contact; search() settles the
		// list after typing.
		search(run, "bo");
		assertListed(run, "Bob Smith");
		run.click(R.id.contacts_search_clear);
		assertListed(run, "Anna Nowak", "Bob Smith");

		// back from another tab, the list still filters and opens its rows
		run.click(R.id.tab_calls_log).click(R.id.tab_contacts);
		search(run, "ann");
		assertListed(run, "Anna Nowak");
		openContact(run, "Anna Nowak");
		assertShows(run, "Anna Nowak", "+48 600000403");
		run.screen(ContactInfoActivity.class);
	}

	@Test
	public void searchingTheAppUsersForSomeoneNotThereOffersToInviteHim() throws Exception {
		AppRun run = withAnnaAndBob("600000405", "600000406");
		run.click(R.id.contacts_filter_vippie);
		search(run, "bob");
		// No names asserts an empty list: the only match for "bob" is not an app user, so the
		// filtered list shows the invite instead.
		assertListed(run);
		assertShows(run, "Invite to DbTel");
		run.click(R.id.contacts_invite);
		run.screen(TellFriendActivity.class);
	}

	// ---- 2. contact details

	@Test
	public void contactDetailsOfferCallChatRateAndTheCallLog() throws Exception {
		AppRun run = withAnnaAndBob("600000407", "600000408");
		openContact(run, "Anna Nowak");
		// The app-user contact's details show the free actions, and the number appears as it was
		// stored in the phone's contacts.
		assertShows(run, "Anna Nowak", "+48 600000408", "Free call", "Free message", "Call");
		run.click(R.id.call_checkrate_check);
		// The rate comes back from the API server, so the test polls the texts until the price
		// shows.
		run.waitFor("the rate", () -> run.texts().contains("$0.040"));
		run.click(R.id.contact_int_call);
		run.screen(CallTypeChooseActivity.class);
		run.back();
		run.click(R.id.vippie_freesms);
		run.screen(MessagesActivity.class);
		assertShows(run, "Anna Nowak");
		run.back();
		run.click(R.id.vippie_freecall);
		// Free call dials the SIP address made of country code and number, "48600000408@" followed
		// by a server.
		assertShows(run, "48600000408@");
		run.screen(NewCallingActivity.class);
		// Idles three seconds with the call up before ending it; row 0 of the call log is then
		// expected to be this call.
		run.idle(3000).click(R.id.active_call_end);
		run.back();
		run.click(R.id.tab_calls_log);
		ListView calls = run.view(R.id.calls_log_list);
		run.pick(calls, 0);
		assertShows(run, "Anna Nowak", "Latest", "48600000408");
	}

	@Test
	public void aContactWhoIsNoAppUserIsOfferedPaidCallsOnly() throws Exception {
		AppRun run = withAnnaAndBob("600000409", "600000410");
		openContact(run, "Bob Smith");
		// A contact who is no app user shows the local number as stored and only the paid actions.
		assertShows(run, "Bob Smith", "0601000404", "Call", "SMS");
		assertFalse(run.texts(), run.texts().contains("Free call"));
	}

	// ---- 3. add and edit a contact

	@Test
	public void aContactAddedFromTheDialerAndEditedShowsInTheList() throws Exception {
		AppRun run = signedIn("600000411");
		// Each character of the number taps its dialpad key through KEYS.
		for (char digit : "0601000421".toCharArray()) {
			run.tap(KEYS[digit - '0']);
		}
		run.click(R.id.add_contact_icon);
		// The add icon sends an intent to the contacts app; contactsApp plays that app and saves
		// the contact with the dialled number.
		contactsApp(lastSentOut(run), "Carl");
		run.click(R.id.tab_contacts);
		assertListed(run, "Carl");
		openContact(run, "Carl");
		run.click(R.id.contact_edit);
		// Editing sends ACTION_EDIT with the contact's URI; the rename happens in the provider,
		// and back returns to a list that must show the new name.
		contactsApp(lastSentOut(run), "Carl Brown");
		run.back();
		assertListed(run, "Carl Brown");
	}

	@Test
	public void deletingAContactByMistakeAsksFirst() throws Exception {
		AppRun run = withAnnaAndBob("600000414", "600000415");
		longPress(run, "Bob Smith");
		chooseInDialog(run, "Delete");
		assertShows(run, "Delete Bob Smith?");
		// The negative button cancels, so both contacts must still be listed.
		run.press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
		assertListed(run, "Anna Nowak", "Bob Smith");
	}

	// ---- 5. user search and adding a friend

	@Test
	public void searchingAUserAddsHimAsFriendAndANumberWithNoUserOffersTheInvite() throws Exception {
		// signUp returns the new account's credentials; elements 0 and 1 become the l and p form
		// fields of the profile request.
		String[] ewa = AppRun.signUp("48", "600000417");
		// Ewa uses the app and picked the user ID ewa.k in her profile
		new HttpClientHelper().post(Arrays.asList(new BasicNameValuePair("l", ewa[0]), new BasicNameValuePair("p", ewa[1]),
				new BasicNameValuePair("un", "ewa.k")), "https://api.provider.example//un.ashx");
		AppRun run = signedIn("600000416");
		run.more(R.id.more_add_user);
		searchUser(run, "ewa.k");
		assertShows(run, "Found! Calls and messages are free.");
		run.type(R.id.first_name_val, "Ewa");
		run.click(R.id.create);
		assertShows(run, "The contact was added");
		run.click(R.id.tab_contacts);
		// The key ends in a space because only the first name was typed and the last name is
		// empty.
		assertListed(run, "Ewa ");

		run.more(R.id.more_add_user);
		// A number with no account, so the search finds no user and offers the invite.
		searchUser(run, "48600000499");
		assertShows(run, "This number does not use DbTel yet", "Invite to DbTel");
		run.click(R.id.invite_btn);
		// The invite starts an SMS compose intent; the first ACTION_SENDTO among the started
		// intents is taken, and get() throws if there is none.
		Intent sms = run.started().stream().filter(i -> Intent.ACTION_SENDTO.equals(i.getAction())).findFirst().get();
		assertEquals("smsto:48600000499", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("DbTel"));
	}

	@Test
	public void anEmptyUserSearchAsksForThreeCharacters() throws Exception {
		AppRun run = signedIn("600000418");
		run.more(R.id.more_add_user);
		// Notes the API log's length so only the requests made after this point are checked.
		int requests = AppRun.api().log().size();
		run.click(R.id.search_btn);
		assertShows(run, "Please type at least 3 characters.");
		run.screen(UserAddActivity.class);
		// An empty search must stop in the app: no search.ashx request may show in the new log
		// lines.
		assertFalse(AppRun.api().log().subList(requests, AppRun.api().log().size()).toString().contains("search.ashx"));
	}

	// ---- 10. presence

	@Test
	public void contactsPresenceFollowsTheNetworkAndTheOwnStatusIsPublished() throws Exception {
		AppRun run = withAnnaAndBob("600000419", "600000420");
		// Presence waits for the app to subscribe a list; that list's URI is what notifyPresence
		// puts in every NOTIFY.
		run.waitFor("presence list subscription", () -> !PJSIPWrapper.subscribedLists().isEmpty());
		assertEquals("2", PJSIPWrapper.publishedPresence()[0]);
		// Builds the contact's SIP URI from the login in the server's report and the server chosen
		// for that login.
		String anna = "sip:" + login("48600000420") + "@" + SipServersManager.findServerForNumber(login("48600000420"));
		notifyPresence(run, anna, "open", "At work");
		run.waitFor("Anna's presence", () -> run.texts().contains("At work"));
		// a partial notice about someone else leaves Anna's presence as it is
		notifyPresence(run, "sip:48600000499@127.0.0.1", "closed", "");
		// idle(1000) gives the app time to handle the notice before checking that the earlier note
		// stayed.
		assertTrue(run.idle(1000).texts(), run.texts().contains("At work"));
		notifyPresence(run, anna, "closed", "");
		// A closed basic status with an empty note must take the note off the screen.
		run.waitFor("Anna offline", () -> !run.texts().contains("At work"));

		setOwnStatus(run, "Back at five");
		// The second published element is the presence body, which must carry the typed status in
		// its text element.
		assertTrue(PJSIPWrapper.publishedPresence()[1], PJSIPWrapper.publishedPresence()[1].contains("<text>Back at five</text>"));
	}

	@Test
	public void confirmingTheUnchangedOwnStatusPublishesNothing() throws Exception {
		AppRun run = signedIn("600000422");
		// Waits for the first publish, then idles six seconds so any follow-up publish is done
		// before the record is kept for comparison.
		run.waitFor("own presence published", () -> PJSIPWrapper.publishedPresence() != null).idle(6000);
		String[] published = PJSIPWrapper.publishedPresence();
		// Confirms the dialog with the value the settings already hold, so the status is
		// unchanged.
		setOwnStatus(run, VippieApplication.getSettings().getUri());
		// a publish would have left a new record with the stand-in
		assertSame(published, PJSIPWrapper.publishedPresence());
	}

	// ---- steps

	private static AppRun signedIn(String number) throws Exception {
		return AppRun.launchRegistered("48", number);
	}

	/**
	 * The phone holds Anna (who uses the app, with the number annaNumber) and Bob; the user signs
	 * in, the contacts sync tells which are app users, and the contacts tab opens.
	 */
	private static AppRun withAnnaAndBob(String number, String annaNumber) throws Exception {
		// The app-user contact signs up first, so the server counts its number as an app user.
		AppRun.signUp("48", annaNumber);
		// One contact is stored with a spaced, country-prefixed number and the other with a local
		// one, so both number forms go through the sync.
		addContact("Anna Nowak", "+48 " + annaNumber);
		addContact("Bob Smith", "0601000404");
		AppRun run = signedIn(number);
		// The report names the number without plus or space: country code 48 followed by the local
		// number.
		relayAppUsers(run, "48" + annaNumber);
		return run.click(R.id.tab_contacts);
	}

	/**
	 * Plays the network: the server's report of the app users in the user's phone book, which it
	 * makes when the app sends the phone book, reaches the app as a MESSAGE.
	 */
	public static void relayAppUsers(AppRun run, String number) {
		// The report is matched by "n":<number>; the wait covers the time the app takes to send
		// its phone book and the server to log the report.
		String part = "\"n\":" + number;
		run.waitFor("the server's app users report", () -> appUsersReport(part) != null);
		// The message comes from the contacts user on the server for that number, with a message
		// id of its own for each number.
		PJSIPWrapper.deliverMessage("sip:contacts@" + SipServersManager.findServerForNumber(number), "application/json",
				appUsersReport(part), "contacts-" + number);
		// settle lets the app handle the message before the caller opens the tab.
		run.settle();
	}

	/**
	 * The API replacement's last report of the app users in a phone book, the one that holds the
	 * part (such as "n":48600000431); null before there is one.
	 */
	public static String appUsersReport(String part) {
		String report = null;
		// Keeps the last matching line, so a later report of the same phone book wins over an
		// earlier one.
		for (String line : AppRun.api().log()) {
			if (line.contains(": app users ") && line.contains(part)) {
				// Everything after the ": app users " marker is the report itself.
				report = line.substring(line.indexOf(": app users ") + ": app users ".length());
			}
		}
		return report;
	}

	/** The app user's login, from the server's report. */
	private static String login(String number) {
		String report = appUsersReport("\"n\":" + number);
		// Takes the digits after "l": in the report, so ...,"l":123,... gives 123; with no match
		// replaceAll returns the whole report, and a missing report throws here.
		return report.replaceAll(".*\"l\":(\\d+).*", "$1");
	}

	/** Plays the presence server: a NOTIFY of the user's contact list with the contact's state. */
	private static void notifyPresence(AppRun run, String contact, String basic, String note) {
		// The RLMI part names the subscribed list and points its one resource at the PIDF part
		// through cid p1, which matches Content-ID <p1>; fullState false marks a partial update.
		String rlmi = "<?xml version=\"1.0\"?><list xmlns=\"urn:ietf:params:xml:ns:rlmi\" uri=\"" + PJSIPWrapper.subscribedLists().get(0)
				+ "\" version=\"1\" fullState=\"false\"><resource uri=\"" + contact + "\"><instance id=\"1\" state=\"active\" cid=\"p1\"/></resource></list>";
		String pidf = "<?xml version=\"1.0\"?><presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"" + contact
				+ "\"><tuple id=\"t1\"><status><basic>" + basic + "</basic></status><note><alc></alc><text>" + note
				+ "</text></note></tuple></presence>";
		// A multipart body with boundary b1: the RLMI part first, as the root type, then the PIDF
		// part, with CRLF line ends as SIP uses.
		String body = "--b1\r\nContent-Type: application/rlmi+xml\r\n\r\n" + rlmi + "\r\n--b1\r\nContent-ID: <p1>\r\n"
				+ "Content-Type: application/pidf+xml\r\n\r\n" + pidf + "\r\n--b1--\r\n";
		String notify = "NOTIFY sip:me SIP/2.0\r\nEvent: presence\r\nContent-Type: multipart/related;type=\"application/rlmi+xml\";boundary=\"b1\"\r\n\r\n"
				+ body;
		PJSIPWrapper.deliverListNotify("multipart/related", notify);
	}

	/** Types the status in the more popup's status dialog and confirms it. */
	private static void setOwnStatus(AppRun run, String status) {
		run.more(R.id.more_status);
		// The status dialog is the latest one shown; the first child of its custom view is the
		// EditText.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		run.type((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0), status);
		run.press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static void search(AppRun run, String text) {
		// settle after typing, so the filter has run before the caller asserts on the list.
		run.type(R.id.contacts_search, text).settle();
	}

	private static void searchUser(AppRun run, String text) {
		run.type(R.id.search_text, text);
		run.click(R.id.search_btn);
		// Idles one second for the search request to come back.
		run.idle(1000);
	}

	/** The names the contacts list shows, in order. */
	private static void assertListed(AppRun run, String... names) {
		ContactsList list = run.view(R.id.contacts_view);
		List<String> shown = new ArrayList<String>();
		// Only ContactsListAdapter items are rows with a name key; any other item is skipped.
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			Object item = list.getListAdapter().getItem(i);
			if (item instanceof ContactsListAdapter) {
				shown.add(((ContactsListAdapter) item).getKey());
			}
		}
		assertEquals(Arrays.asList(names), shown);
	}

	private static void assertShows(AppRun run, String... texts) {
		String shown = run.texts();
		for (String text : texts) {
			assertTrue("'" + text + "' not in\n" + shown, shown.contains(text));
		}
	}

	/**
	 * Returns the position among all adapter items, the index that pick and longPress expect;
	 * fails with the screen texts when no row matches.
	 */
	private static int position(AppRun run, String name) {
		ContactsList list = run.view(R.id.contacts_view);
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			Object item = list.getListAdapter().getItem(i);
			if (item instanceof ContactsListAdapter && name.equals(((ContactsListAdapter) item).getKey())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name + "\n" + run.texts());
	}

	/** Taps the contact's row in the contacts list on top. */
	public static void openContact(AppRun run, String name) {
		run.pick(run.<ContactsList> view(R.id.contacts_view).getList(), position(run, name));
	}

	/** Holds a finger on the contact's row, which opens its menu. */
	private static void longPress(AppRun run, String name) {
		ListView list = run.<ContactsList> view(R.id.contacts_view).getList();
		int position = position(run, name);
		// getChildAt counts only visible children, so the first visible position is subtracted; a
		// row scrolled out of view has no child.
		run.longPress(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	private static void chooseInDialog(AppRun run, String item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Compares each item's string form with the label exactly.
			if (item.equals(String.valueOf(items.getItemAtPosition(i)))) {
				run.pick(items, i);
				return;
			}
		}
		throw new AssertionError("no item " + item + "\n" + run.texts());
	}

	private static Intent lastSentOut(AppRun run) {
		// Fails with a clear message when the app sent nothing out, instead of an index error.
		assertFalse("nothing went to another app", run.sentOut().isEmpty());
		return run.sentOut().get(run.sentOut().size() - 1);
	}

	/**
	 * Plays the phone's contacts app for the intent the app sent it: saves a new contact with the
	 * number it was given, or renames the contact being edited.
	 */
	private static void contactsApp(Intent intent, String name) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// An edit intent renames the contact: the name data row of the contact id in the intent's
		// URI gets the new display name, and exactly one row must change.
		if (Intent.ACTION_EDIT.equals(intent.getAction())) {
			ContentValues row = new ContentValues();
			row.put(StructuredName.DISPLAY_NAME, name);
			assertEquals(1, resolver.update(Data.CONTENT_URI, row, Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
					new String[] { String.valueOf(ContentUris.parseId(intent.getData())), StructuredName.CONTENT_ITEM_TYPE }));
		} else {
			assertEquals(Intent.ACTION_INSERT, intent.getAction());
			// An insert intent must carry the dialled number in the phone extra; the contact is
			// saved with it.
			String phone = intent.getStringExtra(Intents.Insert.PHONE);
			assertNotNull(intent.toString(), phone);
			addContact(name, phone);
		}
	}

	/** Writes a contact with its numbers into the phone's contacts, as the contacts app does. */
	public static long addContact(String name, String... numbers) {
		AppRun.contacts();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A raw contact is made from an empty row first; its id links the name row and one phone
		// row for each number.
		long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues row = new ContentValues();
		row.put(Data.RAW_CONTACT_ID, raw);
		row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		row.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, row);
		for (String number : numbers) {
			row = new ContentValues();
			row.put(Data.RAW_CONTACT_ID, raw);
			row.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			row.put(Phone.NUMBER, number);
			// Every number is stored as a mobile number.
			row.put(Phone.TYPE, Phone.TYPE_MOBILE);
			resolver.insert(Data.CONTENT_URI, row);
		}
		return raw;
	}
}

/*
 * Stands in for the phone's contacts database: the device's contacts provider behind
 * ContactsContract (authority com.android.contacts), which Robolectric doesn't have. It keeps raw
 * contacts, their data rows (name, phone numbers, IM handles, photo) and one contact per raw
 * contact in an in-memory SQLite database, and answers the URIs the app's contacts repository
 * queries, inserts into and deletes from: contacts (all, by id, by lookup key, a contact's photo),
 * data, data/phones, phone_lookup and raw_contacts. Each change is announced on the contacts URI,
 * as the device does. AppRun registers it as the device has it; tests play the phone's contacts
 * app by writing through it.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProvider extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final int CONTACT_LOOKUP = 3;
	private static final int CONTACT_PHOTO = 4;
	private static final int RAW_CONTACTS = 5;
	private static final int DATA = 6;
	private static final int PHONES = 7;
	private static final int PHONE_LOOKUP = 8;

	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		URIS.addURI(a, "contacts", CONTACTS);
		URIS.addURI(a, "contacts/#", CONTACT_ID);
		URIS.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
		URIS.addURI(a, "contacts/lookup/*", CONTACT_LOOKUP);
		URIS.addURI(a, "contacts/lookup/*/#", CONTACT_LOOKUP);
		URIS.addURI(a, "raw_contacts", RAW_CONTACTS);
		URIS.addURI(a, "data", DATA);
		URIS.addURI(a, "data/phones", PHONES);
		URIS.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
	}

	private static final String NAME = "'" + StructuredName.CONTENT_ITEM_TYPE + "'";
	private static final String PHONE = "'" + Phone.CONTENT_ITEM_TYPE + "'";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database lives only in memory, so the contacts last only as long as this provider
		// instance, not across runs as on the device.
		db = SQLiteDatabase.create(null);
		StringBuilder columns = new StringBuilder();
		for (int i = 1; i <= 14; i++) {
			columns.append(", data").append(i).append(" TEXT");
		}
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT)");
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " account_name TEXT, account_type TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
				+ " mimetype TEXT, is_primary INTEGER DEFAULT 0" + columns + ", data15 BLOB)");
		db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
				+ " contacts.lookup AS lookup FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
				+ " JOIN contacts ON raw_contacts.contact_id = contacts._id");
		// the display name is the name row's, else the first number, as the device shows a contact
		db.execSQL("CREATE VIEW view_contacts AS SELECT contacts._id AS _id, lookup, COALESCE("
				+ "(SELECT data1 FROM view_data d WHERE d.contact_id = contacts._id AND mimetype = " + NAME + "),"
				+ " (SELECT data1 FROM view_data d WHERE d.contact_id = contacts._id AND mimetype = " + PHONE + "))"
				+ " AS display_name, EXISTS (SELECT 1 FROM view_data d WHERE d.contact_id = contacts._id"
				+ " AND mimetype = " + PHONE + ") AS has_phone_number FROM contacts");
		db.execSQL("CREATE VIEW view_phone_lookup AS SELECT d._id AS data_id, d.contact_id AS _id, d.lookup AS lookup,"
				+ " d.data1 AS number, d.data2 AS type, c.display_name AS display_name FROM view_data d"
				+ " JOIN view_contacts c ON c._id = d.contact_id WHERE d.mimetype = " + PHONE);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String table;
		String where = null;
		String[] whereArgs = new String[0];
		switch (URIS.match(uri)) {
		case CONTACTS:
			table = "view_contacts";
			break;
		case CONTACT_ID:
			table = "view_contacts";
			where = "_id = ?";
			whereArgs = new String[] { uri.getLastPathSegment() };
			break;
		case CONTACT_LOOKUP:
			table = "view_contacts";
			where = "lookup = ?";
			whereArgs = new String[] { uri.getPathSegments().get(2) };
			break;
		case CONTACT_PHOTO:
			table = "view_data";
			where = "contact_id = ? AND mimetype = ?";
			whereArgs = new String[] { uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE };
			break;
		case DATA:
			table = "view_data";
			break;
		case PHONES:
			table = "view_data";
			where = "mimetype = " + PHONE;
			break;
		case PHONE_LOOKUP:
			table = "view_phone_lookup";
			whereArgs = matchingNumbers(uri.getLastPathSegment());
			where = "data_id IN (" + "?,".repeat(whereArgs.length) + "-1)";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor cursor = db.query(table, projection, both(where, selection), join(whereArgs, args), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** The data ids of the phone numbers that are the same number as the one looked up. */
	private String[] matchingNumbers(String number) {
		List<String> ids = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT data_id, number FROM view_phone_lookup", null);
		while (c.moveToNext()) {
			if (PhoneNumberUtils.compare(number, c.getString(1))) {
				ids.add(c.getString(0));
			}
		}
		c.close();
		return ids.toArray(new String[0]);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result;
		switch (URIS.match(uri)) {
		case RAW_CONTACTS:
			// each raw contact is a contact of its own (the device joins none here)
			long contactId = db.insertOrThrow("contacts", "lookup", new ContentValues());
			ContentValues key = new ContentValues();
			// The lookup key is r followed by the contact id, such as r3 for contact 3; the device
			// builds longer keys, so they should be handled as opaque strings.
			key.put("lookup", "r" + contactId);
			db.update("contacts", key, "_id = ?", new String[] { String.valueOf(contactId) });
			ContentValues raw = new ContentValues(values);
			raw.put("contact_id", contactId);
			result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, db.insertOrThrow("raw_contacts", null, raw));
			break;
		case DATA:
			result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insertOrThrow("data", null, values));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		changed();
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Only the data URI can be updated here; the device's provider also updates contacts and
		// raw contacts.
		if (URIS.match(uri) != DATA) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// a selection on data may name contact_id, as the device's data table allows
		int count = db.update("data", values,
				selection == null ? null : "_id IN (SELECT _id FROM view_data WHERE " + selection + ")", args);
		changed();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Only raw contacts can be deleted here; the device's provider also deletes through the
		// contacts and data URIs.
		if (URIS.match(uri) != RAW_CONTACTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// the raw contacts go with their data rows, and the contacts left without one
		String raw = "SELECT _id FROM raw_contacts" + (selection == null ? "" : " WHERE " + selection);
		db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + raw + ")", args == null ? new Object[0] : args);
		int count = db.delete("raw_contacts", selection, args);
		db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
		changed();
		return count;
	}

	private void changed() {
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
	}

	@Override
	public String getType(Uri uri) {
		switch (URIS.match(uri)) {
		case CONTACTS:
			return ContactsContract.Contacts.CONTENT_TYPE;
		case CONTACT_ID:
			return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
		// Every other URI gives null here, while the device's provider names a type for the data,
		// raw contact and phone URIs as well.
		default:
			return null;
		}
	}

	private static String both(String a, String b) {
		if (a == null || b == null || b.trim().length() == 0) {
			return a == null ? b : a;
		}
		return "(" + a + ") AND (" + b + ")";
	}

	private static String[] join(String[] a, String[] b) {
		if (b == null) {
			return a;
		}
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}

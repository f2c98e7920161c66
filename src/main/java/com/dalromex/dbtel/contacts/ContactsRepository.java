/*
 * Single shared access point to the device's contacts, with the platform-specific queries left to
 * a subclass chosen once by SDK version. It keeps a ContactsCache that loadCache fills on first
 * demand and invalidateCache empties. It also reads a local contacts table that maps contact keys
 * to a SIP login and number, and sets those onto loaded contacts as their SIP URI. A
 * ContactsObserver on the subclass's content URI invalidates the cache and notifies listeners on
 * every provider change.
 */
package com.dalromex.dbtel.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalromex.dbtel.DatabaseHelper;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.DeviceInfo;
import com.dalromex.dbtel.util.BitmapCallback;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactManager;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ContactsRepository implements ContactManager {

	/**
	 * Created lazily under a class lock: SDK 5 or later gets NewContactsRepository, older versions
	 * get OldContactsRepository.
	 */
	public static ContactsRepository getInstance() {
		synchronized (ContactsRepository.class) {
			if (instance == null) {
				if (DeviceInfo.getSdkVersion() >= 5) {				
					instance = new NewContactsRepository();
				} else {				
					instance = new OldContactsRepository();
				}
			}
		}

		return instance;
	}

	private static ContactsRepository instance;
	private static final String[] contactProjection = { "key", "sip_login",	"sip_number" };
	private ContactsCache cache;
	private CopyOnWriteArraySet listeners;
	protected ContentResolver resolver;
	private SQLiteDatabase database;
	private ContactsObserver observer;
	
	protected ContactsRepository() {
		cache = new ContactsCache();
		listeners = new CopyOnWriteArraySet();

		this.init();
	}
	
	@Override
	public void addListener(ContactListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ContactListener listener) {
		listeners.remove(listener);
	}
	
	public void init() {		
		// The constructor runs this before getInstance assigns instance, so the first repository
		// registers its observer and opens the database. Any later call returns at once.
		if (instance != null) {
			return;
		}

		resolver = VippieApplication.getAppContentResolver();

		observer = new ContactsObserver(this, null);

		resolver.registerContentObserver(getContentUri(), true, observer);

		database = DatabaseHelper.getDatabase();

		invalidateCache();
	}
	
	@Override
	public Intent getContactIntent(Contact contact) {
		final Uri uri = ContentUris.withAppendedId(getContentUri(), contact.getId());
		return new Intent(Intent.ACTION_EDIT, uri);
	}

	@Override
	public Intent getAddIntent() {
		return new Intent(Intent.ACTION_INSERT, getContentUri());
	}

	@Override
	public Intent getImportIntent() {
		return new Intent(Intent.ACTION_PICK, getContentUri());
	}

	@Override
	public Contact getNewContact() {
		return findContactById(getOwnId(), true);
	}

	/**
	 * fetchAll must run first, because loadAll reads the byId map that fetchAll has to set, then
	 * adds SIP data from the local table. This is synchronized with invalidateCache, so a reload
	 * never interleaves with clearing.
	 */
	public synchronized void loadCache() {
		if (cache.loaded) {
			return;
		}

		Logger.debug("ContactsRepository: Caching contacts...");

		long start = System.currentTimeMillis();

		fetchAll(cache);
		loadAll(cache);
		
		cache.loaded = true;

		Logger.debug("ContactsRepository: Caching contacts took: "
				+ (System.currentTimeMillis() - start) + "ms");
	}

	/**
	 * byNumber is not touched here, so lookupCachedKey can still answer from it after
	 * invalidation.
	 */
	public synchronized void invalidateCache() {
		cache.loaded = false;
		cache.byId = null;
		cache.byKey = null;
		cache.contacts = new Contact[0];
	}

	@Override
	public Contact[] getAllContacts() {
		loadCache();
		return cache.contacts;
	}

	@Override
	public Contact findContactById(long id, boolean cache) {
		Contact lookupContact = null;

		// The cache is used only when requested and already loaded. On a miss with id >= 0, the
		// subclass maps the id to a key, and the contact is fetched fresh and enriched from the
		// local table.
		if (cache && this.cache.loaded) {
			lookupContact = (Contact) this.cache.byId.get(id);
		}

		if (lookupContact == null && id >= 0) {
			String key = getKeyForId(id);
			if (key != null) {
				lookupContact = loadContactByKey(key, id,	fetchContact(id, null));
			}
		}

		return lookupContact;
	}

	@Override
	public Contact findContactByNumber(String number, boolean cache) {
		// lookupMode ends as -1 when the local SIP table matched or the lookup threw. It is 1 when
		// lookupKey found a key, and 6 once the cached number map was tried, even if that also
		// missed. It is recorded only on a newly built record.
		int lookupMode = -1;
		String key = queryKeyBySipLogin(number);

		if (key == null) {
			try {
				key = lookupKey(number);
				lookupMode = 1;
				if (key == null) {
					key = lookupCachedKey(number);
					lookupMode = 6;
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		ContactRecord contact = null;

		if (key != null) {
			contact = (ContactRecord) findContactById(toId(key), cache);
		}

		if (contact == null) {
			contact = new ContactRecord();
			if (!StringUtils.isBlank(number)) {
				ContactRecord.addNumberTo(contact, number, lookupMode);
			}
		}

		return contact;
	}

	private String lookupCachedKey(String number) {
		return cache.byNumber != null ? (String) this.cache.byNumber.get(number): null;
	}

	private String queryKeyBySipLogin(String number) {
		// Matches the number against sip_login or sip_number, and also against sip_number with a
		// leading plus, so "4812" finds a stored "+4812". The first row's key is returned.
		Cursor cursor = database.query(true, "contacts", new String[] { "key" },
				"sip_login LIKE ? OR sip_number LIKE ? OR sip_number LIKE ?",
				new String[] { number, number, "+" + number }, null, null, null, null);
		String key = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return key;
	}

	private Contact loadContactByKey(String key, long id, Contact contact) {
		Cursor cursor = database.query(true, "contacts", contactProjection,
				"key LIKE ?", new String[] { key }, null, null, null, null);

		if (cursor.moveToFirst()) {
			bindContact(cursor, key, id < 0 ? toId(key) : id, contact);
		}

		cursor.close();

		return contact;
	}

	private void loadAll(ContactsCache cache) {
		Cursor cursor = database.query(true, "contacts", contactProjection, null,
				null, null, null, null, null);

		// Contacts missing from byId are left alone, while rows whose key resolves to a negative
		// id are deleted by bindContact.
		while (cursor.moveToNext()) {
			String key = cursor.getString(0);
			long id = resolveId(key, cache);
			Contact contact = (Contact) cache.byId.get(id);
			bindContact(cursor, key, id, contact);
		}

		cursor.close();
	}

	private long resolveId(String key, ContactsCache cache) {
		Contact contact = cache.byKey != null ? (Contact) cache.byKey.get(key): null;
		long id = contact != null ? contact.getId() : -1;
		return id < 0 ? toId(key) : id;
	}

	private Contact bindContact(Cursor cursor, String key, long id, Contact contact) {
		// A non-empty sip_number takes precedence over sip_login for the URI. A negative id
		// removes that key's row from the local table.
		if (id >= 0) {
			if (contact != null) {
				String sipLogin = cursor.getString(1);
				String sipNumber = cursor.getString(2);

				contact.setSipUri(SipUri.parse(!isEmpty(sipNumber) ? sipNumber	: sipLogin));
			}
		} else {
			deleteContact(key);
		}

		return contact;
	}

	private void deleteContact(String key) {
		database.delete("contacts", "key LIKE ?", new String[] { key });
	}

	protected static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}

	protected void notifyListeners() {
		// Iterating the copy-on-write set lets listeners add or remove themselves during
		// notification without a concurrent modification error.
		for (Object obj : listeners) {
			((ContactListener) obj).onContactsChanged();
		}
	}

	protected abstract long toId(String key);

	@Override
	public abstract Bitmap getContactPhoto(Contact contact,
			BitmapCallback callback);

	protected abstract Contact fetchContact(long id, Contact contact);

	protected abstract String getKeyForId(long id);

	protected abstract void fetchAll(ContactsCache cache);

	protected abstract String lookupKey(String number);

	protected abstract Uri getContentUri();

	public abstract long getOwnId();
}

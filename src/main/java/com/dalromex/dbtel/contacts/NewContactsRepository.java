/*
 * Reads and deletes device contacts through the ContactsContract provider for the
 * ContactsRepository base. Each single lookup (lookup key to id, id to key, one contact, phone to
 * key) runs one query and closes its cursor. fetchAll fills a ContactsCache in four ordered
 * passes: names and keys, then phone numbers, then Jabber IM handles, then IM rows tagged with the
 * app name. The later passes link rows to contacts through cache.byId. Photos come from two
 * BitmapCaches, one for contacts and one for single numbers, and notifyListeners clears the
 * contact cache before the base class notifies.
 */
package com.dalromex.dbtel.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.BitmapCache;
import com.dalromex.dbtel.util.BitmapCallback;
import com.dalromex.dbtel.util.BitmapLoader;
import com.dalromex.dbtel.util.DeviceInfo;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementation of ContactsRepository based on the ContactsContract provider.
 * Contacts resolution is done with a cursor based approach.
 */
public class NewContactsRepository extends ContactsRepository {
  /**
   * Contact avatar cache built from the local-file loader and the provider-photo loader, in that
   * order; it is emptied on each notifyListeners.
   */
  private final BitmapCache avatarLoader;
  /**
   * Avatar cache for single ContactNumber values, built from the two number loaders;
   * notifyListeners does not clear it.
   */
  private final BitmapCache phoneAvatarLoader;

  NewContactsRepository() {
    Logger.b("NewContactsRepository instance");
    BitmapLoader[] loaders = { new ContactFileImageLoader(), new ContactPhotoLoader2() };
    avatarLoader = new BitmapCache(loaders);

    BitmapLoader[] phoneLoaders = {new PhoneAvatarLoader(), new PhoneContactPhotoLoader()};
    phoneAvatarLoader = new BitmapCache(phoneLoaders);
  }

  @Override
  public Uri getContentUri() {
    return Contacts.CONTENT_URI;
  }

  @Override
  protected long toId(String key) {
    // Resolves a lookup key to the contact's current _ID through CONTENT_LOOKUP_URI; returns -1
    // when no row matches.
    Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, key);
    Cursor c = resolver.query(uri, new String[] { Contacts._ID }, null, null, null);

    long result = -1;
    if (c.moveToFirst()) {
      result = c.getLong(0);
    }
    c.close();

    return result;
  }

  @Override
  protected String getKeyForId(long id) {
    // Inverse of toId: reads LOOKUP_KEY for the id, or returns null when no contact has that id.
    Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
    Cursor c = resolver.query(uri, new String[] { Contacts.LOOKUP_KEY }, null, null, null);

    String result = null;
    if (c.moveToFirst()) {
      result = c.getString(0);
    }
    c.close();

    return result;
  }

  /**
   * Fetches contact from the contacts provider.
   */
  @Override
  protected Contact fetchContact(long id, Contact contact) {
    Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
    Cursor c = resolver.query(uri, new String[] { Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER },
        null, null, null);

    // Fills the passed contact, or a new ContactRecord when it is null. If the id has no row, the
    // argument comes back unchanged, possibly null. Numbers are read only when HAS_PHONE_NUMBER is
    // non-zero, which saves a second query.
    Contact result = contact;
    if (c.moveToFirst()) {
      if (result == null) {
        result = new ContactRecord();
        ((ContactRecord) result).setId(id);
      }
      ((ContactRecord) result).setName(c.getString(0));
      if (c.getInt(1) != 0) {
        loadPhoneNumbers(id, result);
      }
    }
    c.close();

    return result;
  }

  @Override
  public Bitmap getContactPhoto(Contact contact, BitmapCallback callback) {
    // A null contact or a contact with id -1 gets null without touching the cache.
    if (contact != null && contact.getId() != -1) {
      Bitmap result = avatarLoader.getBitmap(contact, callback);
      return result;
    }

    return null;
  }

  @Override
  public Bitmap getNumberPhoto(ContactNumber number, BitmapCallback callback) {
    if (number == null) {
      return null;
    }
    
    return phoneAvatarLoader.getBitmap(number, callback);
  }

  @Override
  public String lookupKey(String phone) {
    // Uri.encode keeps characters such as + or # inside the single path segment that the
    // PhoneLookup filter expects. The lookup key of the first matching row is returned, or null
    // when nothing matches.
    Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
    Cursor cursor = resolver.query(lookupUri, new String[] { PhoneLookup.LOOKUP_KEY }, null, null,
        null);
    String result = null;
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        result = cursor.getString(0);
      }
      cursor.close();
    }
    return result;
  }

  protected void loadPhoneNumbers(long id, Contact result) {
    ContentResolver cr = VippieApplication.getAppContentResolver();
    // Selects by the numeric contact id concatenated into the clause and sorts by data2, the
    // column behind Phone.TYPE, so numbers come grouped by type.
    Cursor cc = cr
        .query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.TYPE }, "contact_id = " + id, null, "data2");

    while (cc.moveToNext()) {
      ContactRecord.addNumberTo((ContactRecord) result, cc.getString(0), mapPhoneType(cc.getInt(1)));
    }
    cc.close();
  }

  /**
   * Maps provider phone types to the app's number codes: mobile 3, work 4, home 2, and anything
   * else (fax, pager, custom) -1. Elsewhere in this class, Jabber handles get 5 and app-tagged IM
   * handles get 6.
   */
  private int mapPhoneType(int oldType) {
    int result = -1;
    switch (oldType) {
    case Phone.TYPE_MOBILE:
      result = 3;
      break;
    case Phone.TYPE_WORK:
      result = 4;
      break;
    case Phone.TYPE_HOME:
      result = 2;
      break;
    }
    return result;
  }

  @Override
  protected void fetchAll(ContactsCache cache) {
    // Sorts by upper-cased display name under the localized collation, so cache.contacts comes out
    // in case-insensitive alphabetical order.
    Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts._ID,
        Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY }, null, null, "UPPER(" + Contacts.DISPLAY_NAME
        + ") COLLATE LOCALIZED ASC");

    // Presized to twice the row count so the maps stay under the default 0.75 load factor; for
    // example, 50 rows request capacity 100.
    cache.byId = new HashMap<Long, Contact>(cursor.getCount() * 2);
    cache.byKey = new HashMap<String, Contact>(cursor.getCount() * 2);
    // Every row fills a slot, so the array has no gaps; an empty provider gives a zero-length
    // array.
    cache.contacts = new Contact[cursor.getCount()];
    int i = 0;
    while (cursor.moveToNext()) {
      Contact contact = new ContactRecord();
      ((ContactRecord) contact).setId(cursor.getLong(0));
      ((ContactRecord) contact).setName(cursor.getString(1));
      String key = cursor.getString(2);
      cache.contacts[i++] = contact;
      cache.byKey.put(key, contact);
      cache.byId.put(contact.getId(), contact);
    }
    cursor.close();

    // Ordered by contact id, so the rows of one contact are consecutive. The loop reuses the last
    // contact and asks byId only when the id changes.
    cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE },
        null, null, Phone.CONTACT_ID + ", " + Phone.TYPE);
    Contact contact = null;
    while (cursor.moveToNext()) {
      long contactId = cursor.getLong(0);
      if (contact == null || contact.getId() != contactId) {
        contact = cache.byId.get(contactId);
      }
      // Rows whose id is not in byId are skipped, for example a contact added between the two
      // queries.
      if (contact != null) {
        int type = cursor.getInt(2);
        String number = cursor.getString(1);
        int mappedType = mapPhoneType(type);
        // Empty numbers are dropped here, although loadPhoneNumbers adds them.
        if (!StringUtils.isEmpty(number)) {
          ContactRecord.addNumberTo((ContactRecord) contact, number, mappedType);
        }
      }
    }
    cursor.close();

    // Both passes look contacts up in cache.byId, so they must follow the first pass; loadAll also
    // creates cache.byNumber.
    loadSipHandles(cache);
    loadAll(cache);
  }

  /**
   * Collects IM rows whose DATA6 equals DeviceInfo.appName. Each handle is added to its contact as
   * type 6, and cache.byNumber maps the handle to the contact's lookup key. An exception is logged
   * and keeps whatever was added before it; if the query itself fails, byNumber is not reassigned.
   */
  private void loadAll(ContactsCache cache) {
    Cursor cursor = null;
    String[] params = new String[] { Im.CONTENT_ITEM_TYPE, DeviceInfo.appName };
    try {
      cursor = resolver.query(Data.CONTENT_URI, new String[] { ContactsContract.Data.CONTACT_ID,
          ContactsContract.CommonDataKinds.Im.DATA, Contacts.LOOKUP_KEY },
          ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Im.DATA6
              + " = ?", params, ContactsContract.Data.CONTACT_ID);
      // A handle that appears twice keeps the lookup key of its last row.
      cache.byNumber = new HashMap<String, String>(cursor.getCount());
      Contact contact = null;
      while (cursor.moveToNext()) {
        long contactId = cursor.getLong(0);
        if (contact == null || contact.getId() != contactId) {
          contact = cache.byId.get(contactId);
        }
        if (contact != null) {
          String vippieNumber = cursor.getString(1);
          ContactRecord.addNumberTo((ContactRecord) contact, vippieNumber, 6);
          String key = cursor.getString(2);
          cache.byNumber.put(vippieNumber, key);
        }
      }
    } catch (Exception ex) {
      Logger.b(ex);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Adds each Jabber-protocol IM handle to its contact with the code from mapImType, which is 5.
   * The protocol number is passed as text because selection arguments are strings. Failures are
   * logged as in loadAll.
   */
  private void loadSipHandles(ContactsCache cache) {
    Cursor cursor = null;
    String[] params = new String[] { Im.CONTENT_ITEM_TYPE, String.valueOf(Im.PROTOCOL_JABBER) };
    try {
      cursor = resolver
          .query(Data.CONTENT_URI, new String[] { ContactsContract.Data.CONTACT_ID,
              ContactsContract.CommonDataKinds.Im.DATA, ContactsContract.CommonDataKinds.Im.PROTOCOL },
              ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Im.PROTOCOL
                  + " = ?", params, ContactsContract.Data.CONTACT_ID + ", "
                  + ContactsContract.CommonDataKinds.Im.PROTOCOL);
      Contact contact = null;
      while (cursor.moveToNext()) {
        long contactId = cursor.getLong(0);
        if (contact == null || contact.getId() != contactId) {
          contact = cache.byId.get(contactId);
        }
        if (contact != null) {
          String number = cursor.getString(1);
          int type = cursor.getInt(2);
          ContactRecord.addNumberTo((ContactRecord) contact, number, mapImType(type));
        }
      }
    } catch (Exception ex) {
      Logger.b(ex);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Only Jabber maps to 5; the query in loadSipHandles admits no other protocol, so -1 does not
   * arise from it.
   */
  private int mapImType(int type) {
    int result = -1;
    switch (type) {
    case Im.PROTOCOL_JABBER:
      result = 5;
      break;
    }
    return result;
  }

  @Override
  public long getOwnId() {
    Cursor mobileData = resolver.query(this.getContentUri(), new String[] { Contacts._ID }, null,
        null, Contacts._ID + " ASC");
    // Takes the highest contact id; returns -1 if there are no contacts.
    long result = -1;
    try {
      if (mobileData.moveToLast()) {
        result = mobileData.getLong(0);
      }
    } finally {
      mobileData.close();
    }
    return result;
  }

  @Override
  public boolean removeContact(Contact contact) {
    // Deletes every raw contact linked to the aggregate id in one batch. The flag turns false only
    // on an exception, so an id with no raw contacts still reports true.
    boolean contactRemoved = true;

    final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    String contactIdArg = String.valueOf(contact.getId());
    String[] args = new String[] { contactIdArg };
    ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
        .withSelection("contact_id=?", args).build());

    try {
      resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    } catch (RemoteException e) {
      Logger.c("Error while deleting", e);
      contactRemoved = false;
    } catch (OperationApplicationException e) {
      Logger.c("Error while deleting", e);
      contactRemoved = false;
    }
    return contactRemoved;
  }

  /**
   * Translates an insert-intent constant name to its extra key; any other string, null included,
   * throws IllegalArgumentException.
   */
  @Override
  public String getDisplayName(String constant) {
    String result = null;
    if ("intent_insert_name".equals(constant)) {
      result = "name";
    } else if ("intent_insert_email".equals(constant)) {
      result = "email";
    } else if ("intent_insert_phone".equals(constant)) {
      result = "phone";
    } else if ("intent_insert_im_protocol".equals(constant)) {
      result = "im_protocol";
    } else if ("intent_insert_im_handle".equals(constant)) {
      result = "im_handle";
    } else {
      throw new IllegalArgumentException();
    }
    return result;
  }

  @Override
  protected void notifyListeners() {
    // Cleared before notifying, so photos requested by the notified listeners are not served from
    // stale cached bitmaps.
    avatarLoader.clear();
    super.notifyListeners();
  }
  
  @Override
  public boolean hasNumber(String number) {
    // Evicts the number's entries from the contact avatar cache and returns what
    // removeEntriesForUser reports; no provider query is made.
    return avatarLoader.removeEntriesForUser(number);
  }
}

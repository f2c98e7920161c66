/*
 * Serves the ContactsRepository base from the legacy android.provider.Contacts tables, where a
 * contact's key is simply its numeric id as text. fetchAll reads named people, then phone numbers,
 * then contact methods whose AUX_DATA contains pre:7, and links rows to contacts through
 * cache.byId. Its contact avatar cache is built with no loaders, photos for single numbers are not
 * supported, and hasNumber answers false.
 */
package com.dalromex.dbtel.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.BitmapCache;
import com.dalromex.dbtel.util.BitmapCallback;
import com.dalromex.dbtel.util.BitmapLoader;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.util.Logger;

import java.util.HashMap;

/**
 * Implementation of ContactsRepository based on the legacy Contacts provider.
 * Contacts resolution is done with a cursor based approach.
 */
public class OldContactsRepository extends ContactsRepository {
  private final BitmapCache avatarLoader;

  OldContactsRepository() {
    Logger.b("OldContactsRepository instance");
    BitmapLoader[] loaders = {};
    avatarLoader = new BitmapCache(loaders);
  }

  @Override
  public Uri getContentUri() {
    return People.CONTENT_URI;
  }

  @Override
  protected long toId(String key) {
    // Keys are the decimal ids written by getKeyForId; a non-numeric or null key throws
    // NumberFormatException.
    return Long.valueOf(key);
  }

  @Override
  protected String getKeyForId(long id) {
    return String.valueOf(id);
  }

  @Override
  protected Contact fetchContact(long id, Contact contact) {
    Uri target = ContentUris.withAppendedId(People.CONTENT_URI, id);
    Cursor cursor = resolver.query(target, new String[]{People.NAME}, null, null, null);
    // A person whose NAME is null counts as missing: the passed contact is returned untouched and
    // no numbers are read.
    if (cursor.moveToFirst()) {
      String name = cursor.getString(0);
      if (name != null) {
        if (contact == null) {
          contact = new ContactRecord();
          ((ContactRecord) contact).setId(id);
        }
        ((ContactRecord) contact).setName(name);

        loadPhoneNumbers(id, contact);
      }
    }
    cursor.close();

    return contact;
  }

  @Override
  public Bitmap getContactPhoto(Contact contact, BitmapCallback callback) {
    if (contact != null && contact.getId() != -1) {
      Bitmap bitmap = avatarLoader.getBitmap(contact, callback);
      return bitmap;
    }
    return null;
  }
  
  @Override
  public Bitmap getNumberPhoto(ContactNumber number, BitmapCallback callback) {
    Logger.d("ContactsRepository loading photo for phone not supported");
    return null;
  }

  @Override
  protected String lookupKey(String phone) {
    // Returns the first matching PERSON_ID as text, the same form toId parses; returns null when
    // no phone matches.
    Uri lookupUri = Uri.withAppendedPath(Phones.CONTENT_FILTER_URL, Uri.encode(phone));
    Cursor cursor = resolver.query(lookupUri, new String[] { Phones.PERSON_ID }, null, null, null);
    String result = null;
    if (cursor.moveToFirst()) {
      result = String.valueOf(cursor.getLong(0));
    }
    cursor.close();
    return result;
  }

  @Override
  protected void fetchAll(ContactsCache cache) {
    // Plain ascending order on NAME, not the localized case-insensitive sort that
    // NewContactsRepository uses.
    Cursor cursor = resolver.query(People.CONTENT_URI,
        new String[] { People._ID, People.NAME }, null, null, People.NAME + " asc");

    cache.byId = new HashMap<Long, Contact>(cursor.getCount());
    Contact result;
    Contact[] contacts = new Contact[cursor.getCount()];
    int i = 0;
    while (cursor.moveToNext()) {
      result = null;
      long id = cursor.getLong(0);
      String name = cursor.getString(1);
      // Nameless people are left out of both the array and byId, so fewer than getCount() slots
      // may be filled.
      if (name != null) {
        result = new ContactRecord();
        ((ContactRecord) result).setId(id);
        ((ContactRecord) result).setName(name);
        contacts[i++] = result;
        cache.byId.put(result.getId(), result);
      }
    }

    // Trims the array when rows were skipped; for example, 10 rows with 2 nameless leave i at 8
    // and produce an 8-slot copy.
    if (i == cursor.getCount()) {
      cache.contacts = contacts;
    } else {
      cache.contacts = new Contact[i];
      System.arraycopy(contacts, 0, cache.contacts, 0, i);
    }
    cursor.close();

    // Ordered by PERSON_ID so the loop asks byId only when the id changes. Numbers of skipped
    // nameless people find no contact and are dropped, while empty numbers are kept.
    cursor = resolver.query(Phones.CONTENT_URI, new String[] { Phones.PERSON_ID, Phones.NUMBER,
        Phones.TYPE }, null, null, Phones.PERSON_ID);
    Contact contact = null;
    while (cursor.moveToNext()) {
      long contactId = cursor.getLong(0);
      if (contact == null || contact.getId() != contactId) {
        contact = cache.byId.get(contactId);
      }
      if (contact != null) {
        ContactRecord.addNumberTo((ContactRecord) contact, cursor.getString(1),
            mapPhoneType(cursor.getInt(2)));
      }
    }
    cursor.close();
    
    // Runs after byId is filled; unlike the new repository, no cache.byNumber map is built.
    loadAll(cache);
  }

  @SuppressWarnings("deprecation")
  private void loadAll(final ContactsCache cache) {
    Cursor cursor = null;
    String[] params = new String[] { "%pre:7%" };
    try {
      cursor = resolver.query(ContactMethods.CONTENT_URI, new String[] {
          ContactMethods.PERSON_ID, ContactMethods.DATA }, ContactMethods.AUX_DATA
          + " LIKE ?", params, null);
      Contact contact = null;
      while (cursor.moveToNext()) {
        final long contactId = cursor.getLong(cursor.getColumnIndex(ContactMethods.PERSON_ID));
        if (contact == null || contact.getId() != contactId) {
          contact = cache.byId.get(contactId);
        }
        if (contact != null) {
          String imHandle = cursor.getString(cursor.getColumnIndex(ContactMethods.DATA));
          ContactRecord.addNumberTo((ContactRecord) contact, imHandle, mapImType(7));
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
   * Only 7 maps to 5, the code NewContactsRepository gives Jabber handles; loadAll passes 7
   * literally.
   */
  private int mapImType(int type) {
    int result = -1;
    switch (type) {
    case 7:
      result = 5;
      break;
    }
    return result;
  }

  @Override
  public long getOwnId() {
    Cursor mobileData = resolver.query(this.getContentUri(), new String[] { People._ID }, null,
        null, null);
    // Takes the last row of an unordered query of all people; returns -1 if there are none.
    long result = -1;
    if (mobileData.moveToLast()) {
      result = mobileData.getLong(0);
    }
    mobileData.close();
    return result;
  }

  @Override
  public boolean removeContact(Contact contact) {
    // Deletes the People row by id and reports true only if at least one row was removed; the log
    // line carries the name and the outcome.
    int deletedRows =resolver.delete(People.CONTENT_URI, "_id=?", new String[] { String.valueOf(contact.getId())});
    Logger.a(String.format("Contact %s removed: %b", contact.getName(), (deletedRows > 0)));
    return deletedRows > 0;
  }
  
  private void loadPhoneNumbers(long id, Contact contact) {
    ContentResolver cr = VippieApplication.getAppContentResolver();
    // Sorted by Phones.TYPE, so a contact's numbers come grouped by type; empty numbers are added
    // as they are.
    Cursor cc = cr
        .query(Phones.CONTENT_URI, new String[] { Phones.NUMBER, Phones.TYPE },
          Phones.PERSON_ID + " = "
            + id, null, Phones.TYPE);

    while (cc.moveToNext())
      ContactRecord.addNumberTo((ContactRecord) contact, cc.getString(0),
        mapPhoneType(cc.getInt(1)));
    cc.close();
  }

  @SuppressWarnings("deprecation")
  private int mapPhoneType(int oldType) {
    int result = -1;
    switch (oldType) {
    case Phones.TYPE_MOBILE:
      result = 3;
      break;
    case Phones.TYPE_WORK:
      result = 4;
      break;
    case Phones.TYPE_HOME:
      result = 2;
      break;
    }
    return result;
  }

  @Override
  public String getDisplayName(String constant) {
    // Email is not offered here: intent_insert_email, like any unknown or null constant, throws
    // IllegalArgumentException.
    String result = null;
    if ("intent_insert_name".equals(constant)) {
      result = "name";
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
    avatarLoader.clear();
    super.notifyListeners();
  }
  
  @Override
  public boolean hasNumber(String number) {
    // Nothing is looked up or evicted; every number gets false.
    return false;
  }
}

/*
 * Gets the provider photo for a single ContactNumber by finding the cached contact that owns the
 * number and opening that contact's photo stream. It returns null when no contact matches or the
 * contact has no photo.
 */
package com.dalromex.dbtel.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.BitmapLoader;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactNumber;

import java.io.InputStream;

class PhoneContactPhotoLoader implements BitmapLoader {
  @Override
  public Bitmap loadBitmap(Object number) {
    return loadPhoto((ContactNumber) number);
  }

  public Bitmap loadPhoto(ContactNumber number) {
    Bitmap result = null;
    // Uses the URI's number as given, without the normalizing that PhoneAvatarLoader applies.
    String phoneNumber = number.getUri().getNumber();
    Contact contact = VippieApplication.getContactsCache().findContactByNumber(phoneNumber, true);
    if (contact != null) {
      long id = contact.getId();
      // The cached contact's id goes straight into a ContactsContract URI, so the photo matches
      // only when ids come from that provider.
      Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
      InputStream is = Contacts.openContactPhotoInputStream(
          VippieApplication.getAppContentResolver(), uri);
      if (is != null) {
        result = BitmapFactory.decodeStream(is);
      }
    }
    return result;
  }

  @Override
  public boolean isCacheable() {
    return true;
  }
}

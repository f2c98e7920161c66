/*
 * Loads a contact's photo from the Android contacts provider by building the contact URI from its
 * id and decoding the stream that openContactPhotoInputStream returns.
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

import java.io.InputStream;

/**
 * Retrieves contact avatar based on {@link Contacts#openContactPhotoInputStream(android.content.ContentResolver, Uri)}
 */
class ContactPhotoLoader2 implements BitmapLoader {
  @Override
  public Bitmap loadBitmap(Object contact) {
    return loadPhoto((Contact) contact);
  }

  public Bitmap loadPhoto(Contact contact) {
    Bitmap result = null;
    long id = contact.getId();
    Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
    // openContactPhotoInputStream returns null when the contact has no photo, which leaves result
    // null for the caller.
    InputStream is = Contacts.openContactPhotoInputStream(VippieApplication.getAppContentResolver(), uri);
    if (is != null)
      result = BitmapFactory.decodeStream(is);

    return result;
  }

  @Override
  public boolean isCacheable() {
    return true;
  }
}

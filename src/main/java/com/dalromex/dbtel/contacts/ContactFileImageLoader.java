/*
 * Decodes a contact's avatar from a local file. One number is chosen from the contact's numbers
 * through the contacts sync, AvatarManager maps that number to a file path, and the file is
 * decoded. A contact without numbers, a path equal to the text "null", or a read error yields
 * null.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.avatar.AvatarManager;
import com.dalromex.dbtel.util.BitmapLoader;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Loads thumb for local contact image.
 */
class ContactFileImageLoader implements BitmapLoader {
  @Override
  public Bitmap loadBitmap(Object contact) {
    return loadAvatar((Contact) contact);
  }

  public Bitmap loadAvatar(Contact contact) {
    Bitmap result = null;
    AvatarManager avatarManager = VippieApplication.getSipManager().getAvatarManager();
    List<ContactNumber> numbers = contact.getNumbers();
    if (numbers != null) {
      String number = VippieApplication.getSipManager().getContactsSync().findFirstVippieNumber(numbers);
      String avatarPath = avatarManager.getAvatarPath(number);
      // A path equal to the text "null" marks a number that has no avatar file, so no read is
      // attempted.
      if (!"null".equals(avatarPath)) {
        // try-with-resources closes the stream after decoding; decodeStream returns null for bytes
        // that are not an image.
        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(avatarPath))) {
          if (inputStream != null) {
            result = BitmapFactory.decodeStream(inputStream);
          }
        } catch (FileNotFoundException e) {
          Logger.d("MessagesThreadsListAdapter: error reading file from path: " + avatarPath, e);
        } catch (IOException e) {
          Logger.d("MessagesThreadsListAdapter: error reading file from path: " + avatarPath, e);
        }
      }
    }
    return result;
  }

  @Override
  public boolean isCacheable() {
    return true;
  }
}

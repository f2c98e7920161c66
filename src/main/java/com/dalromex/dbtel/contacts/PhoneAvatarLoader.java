/*
 * Finds the avatar file for a single ContactNumber. It normalizes the user part of the number's
 * URI, asks the contacts sync for the login that goes with that phone, and decodes the file
 * AvatarManager records for that login. A number with no login, a path equal to the text "null",
 * or an unreadable file yields null. Its results are marked as not cacheable.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.avatar.AvatarManager;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.util.BitmapLoader;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class PhoneAvatarLoader implements BitmapLoader {
  @Override
  public Bitmap loadBitmap(Object number) {
    return loadPhoto((ContactNumber) number);
  }

  public Bitmap loadPhoto(ContactNumber number) {
    Logger.b(String.format("AvatarManagerImageLoader load for phone: %s", number.getUri()));
    Bitmap result = null;
    AvatarManager avatarManager = VippieApplication.getSipManager().getAvatarManager();
    // Normalizes the user name from the URI before the login lookup, whereas
    // PhoneContactPhotoLoader uses getNumber as is.
    String phoneNumber = SipContactsSync.normalizeNumber(number.getUri().getUserName());
    String login = VippieApplication.getSipManager().getContactsSync().getVippieNumber(phoneNumber);

    Logger.b(String.format("AvatarManagerImageLoader login:%s for normalized phone:%s", login, phoneNumber));
    // Without a login, the file system is not touched and null is returned.
    if (login != null) {
      String avatarPath = avatarManager.getAvatarPath(login);

      Logger.b(String.format("AvatarManagerImageLoader load login:%s file:%s phone:%s", login, avatarPath, number));

      // A path equal to the text "null" means the login has no avatar file.
      if (!"null".equals(avatarPath)) {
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
    // Marks results as not to be cached, unlike ContactFileImageLoader, ContactPhotoLoader2 and
    // PhoneContactPhotoLoader.
    return false;
  }
}

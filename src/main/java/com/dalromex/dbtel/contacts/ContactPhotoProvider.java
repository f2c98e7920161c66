/*
 * Declares the three lookups a contact row needs for each contact: a bitmap avatar, an int status
 * and a flag that decides whether a photo is shown.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

/**
 * Supplies the avatar, the status icon and whether a photo may be shown for a contact row.
 */
public interface ContactPhotoProvider {
	Bitmap getPhoto(Contact contact);
	int getStatus(Contact contact);
	boolean isAvailable(Contact contact);
}

/*
 * Interface to the contact store: finding contacts by id or number, listing and removing them,
 * loading photos for a contact or a single number with a callback, building intents to view, add
 * or import contacts, and looking up numbers.
 */
package com.jalvatra.contacts;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dalromex.dbtel.util.BitmapCallback;

public interface ContactManager {

	void addListener(ContactListener listener);

	void removeListener(ContactListener listener);

	Contact findContactById(long id, boolean expanded);

	Contact findContactByNumber(String number, boolean expanded);

	Contact[] getAllContacts();

	Contact getNewContact();

	boolean removeContact(Contact contact);

	Bitmap getContactPhoto(Contact contact, BitmapCallback bitmapCallback);

	Bitmap getNumberPhoto(ContactNumber contactNumber, BitmapCallback bitmapCallback);

	Intent getContactIntent(Contact contact);

	Intent getAddIntent();

	Intent getImportIntent();

	String getDisplayName(String number);

	boolean hasNumber(String number);

}

/*
 * Combines the selection and context-menu callbacks with per-contact queries for status, photo and
 * availability.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

public interface ContactActionListener extends ContactSelectionListener, ContactMenuListener {
	int getStatus(Contact contact);
	Bitmap getPhoto(Contact contact);
	boolean isAvailable(Contact contact);
}

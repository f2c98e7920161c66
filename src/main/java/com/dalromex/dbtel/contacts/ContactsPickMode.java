/*
 * Names the purposes the contacts screens can be opened for, and carries one of them through an
 * intent as its ordinal number.
 */
package com.dalromex.dbtel.contacts;

import android.content.Intent;

/**
 * What the contacts screens are opened for, carried in the intent under "pick_mode".
 */
public enum ContactsPickMode {
	NORMAL,
	PICK_PHONE_NUMBER,
	PICK_PHONE_NUMBER_FOR_SHARE,
	PICK_PHONE_NUMBER_FOR_TRANSFER,
	PICK_PHONE_NUMBER_FOR_ADD;

	private static final String EXTRA_PICK_MODE = "pick_mode";

	/**
	 * An intent without the extra, or with an unknown value, gives NORMAL.
	 */
	public static ContactsPickMode fromIntent(Intent intent) {
		int ordinal = intent != null ? intent.getIntExtra(EXTRA_PICK_MODE, 0) : 0;
		ContactsPickMode[] modes = values();
		return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : NORMAL;
	}

	public void writeTo(Intent intent) {
		// The ordinal is what travels, so reordering or inserting constants changes the meaning of
		// intents that were already built.
		intent.putExtra(EXTRA_PICK_MODE, ordinal());
	}
}

/*
 * Contract for offering add-to-phonebook choices and then handling the started activity's result.
 */
package com.dalromex.dbtel.contacts.phonebook;

import android.app.Activity;
import android.content.Intent;

public interface ContactActionHandler {
	void showOptions(Activity from, int requestCode);
	void handleResult(Activity current, int resultCode,
			Intent data);
}

/*
 * Adds a contact record to the device phonebook using intents supplied by the app's contact cache.
 * The constructor captures the record's name and its first supported number. showOptions offers
 * two choices, new or existing, and ContactChoiceListener then calls insertContact or
 * pickExistingContact. A picked contact comes back through handleResult, which opens an edit
 * screen prefilled with the number. The caller must pass its activity result for the same request
 * code into handleResult.
 */
package com.dalromex.dbtel.contacts.phonebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactRecord;
import com.jalvatra.contacts.ContactManager;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.util.Logger;

import java.util.List;

public class PhoneBookAddHandler implements ContactActionHandler {
	protected String phoneNumber;
	protected String contactName;

	public PhoneBookAddHandler(ContactRecord record) {
		this.phoneNumber = findPhoneNumber(record);
		this.contactName = record.getName();
	}
	
	/**
	 * Takes the first number whose type passes isSupportedPhoneType. If none passes, the result is
	 * the empty string, and that empty string is what later goes into the intent extras.
	 */
	private String findPhoneNumber(ContactRecord record) {
		String result = "";
		// find the first() number in supported set
		for (ContactNumber number : (List<ContactNumber>) record.getNumbers()) {
			if (isSupportedPhoneType(number.getType())) {
				result = number.getUri().getNumber();
				break;
			}
		}
		return result;
	}

	private boolean isSupportedPhoneType(int i) {
		return i == 2 || i == 3 || i == -1;
	}

	@Override
	public void showOptions(Activity from, int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(from);
		builder.setTitle(R.string.menu_add_to_phonebook);
		builder.setItems(new String[] {
				from.getResources().getString(R.string.menu_create_new_contact),
				from.getResources().getString(R.string.menu_choose_existing_contact), }, 
				new ContactChoiceListener(this, from, requestCode));
		builder.create().show();
	}

	/**
	 * Inserts new contact to android phonebook
	 */
	protected void insertContact(Context from) {
		// Extra keys are looked up by name from the contact manager rather than taken from
		// constants, so both extras depend on those keys resolving.
		Intent i = VippieApplication.getContactsCache().getAddIntent();
		ContactManager contact_manager = VippieApplication.getContactsCache();
		i.putExtra(contact_manager.getDisplayName("intent_insert_phone"), phoneNumber);
		i.putExtra(contact_manager.getDisplayName("intent_insert_name"), contactName);
		from.startActivity(i);
	}

	/**
	 * The picked contact arrives in from's activity result under requestCode, which must then be
	 * forwarded to handleResult.
	 */
	final void pickExistingContact(Activity from, int requestCode) {
		from.startActivityForResult(
				VippieApplication.getContactsCache().getImportIntent(),
				requestCode);
	}
	
	@Override
	public void handleResult(Activity current, int resultCode, Intent data) {
        // make sure the request was successful
        if (resultCode == Activity.RESULT_OK) {
            // Null data makes getData throw; that exception is caught and logged. Cancelled or
            // failed picks skip this block entirely.
            try {
                // Get the URI that points to the selected contact
                Uri contactUri = data.getData();
                Intent i = new Intent(Intent.ACTION_EDIT, contactUri);
                i.putExtra(VippieApplication.getContactsCache().getDisplayName("intent_insert_phone"), phoneNumber);
                current.startActivity(i);
            } catch (Exception e) {
                Logger.warn("PhoneBookAddHandler handle picked contact error: " + e);
            }
        }	       
	}

}

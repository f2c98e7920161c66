/*
 * Saves a new contact straight into the contacts provider with a batch of operations, instead of
 * opening the phonebook's insert screen. showOptions goes directly to insertContact. When no name
 * is known, an AddContactDialog asks for one, and VippieIdDialogListener stores it and calls
 * saveContact. saveContact runs addContact with no account, shows the outcome and finishes the
 * activity on success, so the Context passed along must be an Activity.
 */
package com.dalromex.dbtel.contacts.phonebook;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactRecord;
import com.dalromex.dbtel.util.DeviceInfo;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.contacts.ContactManager;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

public class VippieIdAddHandler extends PhoneBookAddHandler {
	protected String vippieId;

	public VippieIdAddHandler(ContactRecord record) {
		super(record);
		this.vippieId = record.getVippieNumber();
	}

	/**
	 * Builds, in order, a raw contact insert, a name row, an optional phone row and an IM row.
	 * Each data row back-references the raw contact's new id. applyBatch runs them as one request,
	 * and any exception makes the method return false.
	 */
	public boolean addContact(Account account, Context from) {
		Logger.info("Vippieid Adding contact: " + contactName);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// The list is still empty here, so contactIndex is 0, the position of the raw contact
		// insert whose result id the later rows reference.
		int contactIndex = operations.size();
		{
			Builder builder = ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI);
			// A null account stores the raw contact without binding it to any sync account.
			if (account == null) {
				builder.withValue(RawContacts.ACCOUNT_NAME, null);
				builder.withValue(RawContacts.ACCOUNT_TYPE, null);
			} else {
				builder.withValue(RawContacts.ACCOUNT_NAME, account.name);
				builder.withValue(RawContacts.ACCOUNT_TYPE, account.type);
			}
			operations.add(builder.build());
		}
		{
			//first row for name
			Builder builder = ContentProviderOperation
					.newInsert(Data.CONTENT_URI);
			builder.withValueBackReference(Phone.RAW_CONTACT_ID, contactIndex);
			builder.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			// An empty name still inserts the name row, just without a display name.
			if (!StringUtils.isEmpty(contactName)) {
				builder.withValue(StructuredName.DISPLAY_NAME, contactName);
			}
			operations.add(builder.build());
		}
		{
			//if phone number is known, add row
			 if (!StringUtils.isEmpty(phoneNumber)) {
			// This row is added only when findPhoneNumber found a number, and it is stored as the
			// main number type.
			Builder builder = ContentProviderOperation
					.newInsert(Data.CONTENT_URI);
			builder.withValueBackReference(Phone.RAW_CONTACT_ID, contactIndex);
			builder.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			builder.withValue(Phone.NUMBER, phoneNumber);
			builder.withValue(Phone.TYPE, Phone.TYPE_MAIN);
			operations.add(builder.build());
			 }
		}
		{
			//add vippie id as a custom im entry
		Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
		// The Vippie id is stored as an IM entry with a custom protocol, and the protocol and
		// label both carry the app name.
		builder.withValueBackReference(Phone.RAW_CONTACT_ID, contactIndex)
				.withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
				.withValue(Im.DATA, vippieId)
				.withValue(Im.TYPE, Im.TYPE_WORK)
				.withValue(Im.PROTOCOL, Im.PROTOCOL_CUSTOM)
				.withValue(Im.CUSTOM_PROTOCOL, DeviceInfo.appName);
		builder.withValue(Im.LABEL, DeviceInfo.appName);
		operations.add(builder.build());
		}
		boolean success = true;
		try {
			from.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
					operations);
		} catch (Exception e) {
			success = false;
			Logger.error("Vippieid Something went wrong during creation! " + e);
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public void showOptions(Activity from, int requestCode) {
		//always creates a new contact
		insertContact(from);
	}

	@Override
	protected void insertContact(Context from) {
		// An empty name first prompts the user for one; otherwise the contact is saved
		// immediately.
		if (StringUtils.isEmpty(contactName)) {
			showAddDialog(from);
		} else {
			saveContact(from);
		}
	}

	private void showAddDialog(Context from) {
		// The cast requires an Activity; any other Context throws ClassCastException here.
		AddContactDialog.create((Activity) from, new VippieIdDialogListener(this, from)).show();
	}

	protected void saveContact(Context from) {
		boolean success = addContact(null, from);
		
		// The error text is the default and is replaced only on success, which also finishes the
		// calling activity.
		String text = from.getString(R.string.contact_add_error);
		if (success) {
			text = from.getString(R.string.contact_add_success);
			((Activity) from).finish();
		}
		Toast.makeText(from, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void handleResult(Activity current, int resultCode, Intent data) {
		 if (resultCode == Activity.RESULT_OK) {
	            // make sure the request was successful
	            try {
	                // Get the URI that points to the selected contact
	                Uri contactUri = data.getData();
	                Intent i = new Intent(Intent.ACTION_EDIT, contactUri);
	                ContactManager contact_manager = VippieApplication.getContactsCache();
	                // Unlike the parent, this adds the phone extra only when a number is known.
	                if (!StringUtils.isEmpty(phoneNumber))
	                	i.putExtra(contact_manager.getDisplayName("intent_insert_phone"), phoneNumber);
	                current.startActivity(i);
	            } catch (Exception e) {
	                Logger.warn("PhoneBookAddHandler handle picked contact error: " + e);
	            }
	        }

		Toast.makeText(current, "not implemented for vippieId", Toast.LENGTH_SHORT).show();
	}
}

/*
 * Handles actions on the dialer's contact list rows. Selecting a row and choosing the call item
 * both go to DialerActivity.canHandle, and photos come from the app's contacts cache. The context
 * menu is built and dispatched by item ids 1 to 6, so onCreateContextMenu and
 * onContextItemSelected must agree on those ids. Every list item is cast to ContactsListAdapter to
 * reach its contact, so other item types would fail the cast.
 */
package com.dalromex.dbtel.dialer;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactActionListener;
import com.dalromex.dbtel.contacts.ContactListItem;
import com.dalromex.dbtel.contacts.ContactsListAdapter;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.contacts.Contact;

class ContactMenuListener implements ContactActionListener {
	final DialerActivity activity;

	ContactMenuListener(DialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(ContactListItem item) {
		ContactsListAdapter adapter = (ContactsListAdapter) item;
		Contact contact = adapter.getContact();
		activity.canHandle(contact);
	}

	@Override
	public Bitmap getPhoto(Contact contact) {
		return VippieApplication.getContactsCache().getContactPhoto(contact, activity.refreshHelper);
	}

	@Override
	public int getStatus(Contact contact) {
		return getDefaultIcon();
	}

	@Override
	public boolean isAvailable(Contact contact) {
		// A contact whose tag is a CallLogEntry of type 0, 1 or 2 is reported unavailable. Any
		// other type, or a contact without such a tag, is available.
		CallLogEntry entry = contact.getTag() instanceof CallLogEntry ? (CallLogEntry) contact.getTag() : null;
		if (entry != null) {
			switch (entry.getType()) {
				case 0:
				case 1:
				case 2:
					return false;
				default:
					return true;
			}
		}
		return true;
	}

	public int getDefaultIcon() {
		return R.drawable.ic_contact_round;
	}

	@Override
	public void onCreateContextMenu(ContactListItem item, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ContactsListAdapter adapter = (ContactsListAdapter) item;
		Contact contact = adapter.getContact();

		menu.setHeaderTitle(VippieApplication.resolveContactName(contact, activity.getString(R.string.contact_name_default)));

		// Contacts with an id of zero or below get only the add-contact item, while others get
		// details and edit.
		if (contact.getId() <= 0) {
			menu.add(0, 2, 0, R.string.menu_add_contact);
		} else {
			menu.add(0, 1, 0, R.string.menu_details);
			menu.add(0, 3, 0, R.string.menu_edit);
		}

		menu.add(0, 4, 0, R.string.menu_call);
		// The send-message item and the check-rate item depend on DeviceInfo's hardware decoding
		// and encoding checks respectively.
		if (DeviceInfo.supportsHardwareDecoding()) {
			menu.add(0, 5, 0, R.string.menu_send_msg);
		}
		if (DeviceInfo.supportsHardwareEncoding()) {
			menu.add(0, 6, 0, R.string.menu_checkrate);
		}
	}

	@Override
	public boolean onContextItemSelected(ContactListItem item, int index, MenuItem menu) {
		ContactsListAdapter adapter = (ContactsListAdapter) item;
		Contact contact = adapter.getContact();

		switch (menu.getItemId()) {
			case 1: {
				activity.viewContact(contact);
				return true;
			}

			case 2: {
				// Ids 2 and 6 both read the user part of the URI of the contact's selected number,
				// so they dereference that number and its URI.
				activity.insertContact(contact.getSelectedNumber().getUri().getUser());
				return true;
			}

			case 3: {
				activity.editContact(contact);
				return true;
			}

			case 4: {
				activity.canHandle(contact);
				return true;
			}

			case 5: {
				activity.sendMessage(contact);
				return true;
			}

			case 6: {
				activity.returnNumber(contact.getSelectedNumber().getUri().getUser());
				return true;
			}

			// Unknown ids are handed to the activity's own onContextItemSelected, and its result
			// is returned.
			default: {
				return activity.onContextItemSelected(menu);
			}
		}
	}

}

/*
 * Handles actions on SIP address-book contacts in the list: it supplies photos, the status icon
 * and availability, runs the default tap action for the activity's pick mode, builds and
 * dispatches the long-press menu, and deletes contacts. Photos come from the application contacts
 * cache, which reports loaded avatars to the activity's avatar callback. Deletion takes two steps:
 * confirmDelete shows a dialog, and that dialog's listener later calls deleteContact.
 */
package com.dalromex.dbtel.contacts;

import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.contacts.Contact;
import com.jalvatra.util.Logger;

class SipContactActions implements ContactActionListener, ContactPhotoProvider {
	final ContactsActivity activity;

	SipContactActions(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Bitmap getPhoto(Contact contact) {
		return VippieApplication.getContactsCache().getContactPhoto(contact, activity.avatarCallback);
	}

	/**
	 * Every contact gets the same generic list icon, whatever its state.
	 */
	@Override
	public int getStatus(Contact contact) {
		return getIconResId();
	}
	
	public int getIconResId() {
		return R.drawable.ic_list_contact;
	}
	
	@Override
	public boolean isAvailable(Contact contact) {
		return true;
	}

	@Override
	public void onSelected(ContactListItem item) {
		handleDefaultAction(((ContactsListAdapter) item).getContact());
	}

	private void handleDefaultAction(Contact contact) {
		if (contact == null) {
			Logger.warn("ContactsActivity ignoring default action - contact null");
		} else {
			// Transfer and share modes hand the whole contact to the activity, the phone-number
			// pick may first show a chooser, and any other mode calls the contact.
			switch (activity.pickMode) {
			case PICK_PHONE_NUMBER:
				pickPhoneNumber(contact);
				break;

			case PICK_PHONE_NUMBER_FOR_TRANSFER:
				activity.transferToContact(contact);
				break;

			case PICK_PHONE_NUMBER_FOR_SHARE:
				activity.shareWithContact(contact);
				break;

			default:
				activity.callContact(contact);
				break;
			}
		}
	}

	private void pickPhoneNumber(Contact contact) {
		Logger.info(String.format("Picked contact: %s", contact.getName()));

		// Example: under mask 1, a contact with a mobile (3) and a home (2) number counts 2 and
		// gets the chooser; with a single match its URI is picked directly, though findFirstMatch
		// returns null when that match is type 1.
		if (PhoneNumberLabels.countMatching(contact, activity.numberTypeMask) > 1) {
			activity.showNumberChooser(activity, contact);
		} else {
			activity.pickNumber(PhoneNumberLabels.findFirstMatch(contact, activity.numberTypeMask));
		}
	}

	@Override
	public void onCreateContextMenu(ContactListItem item, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ContactsListAdapter adapter = (ContactsListAdapter) item;

		menu.setHeaderTitle(VippieApplication.resolveContactName(adapter.getContact(), null));
		
		VippieApplication.getSipManager().isFileSharingEnabled();
		
		menu.add(0, 2, 0, R.string.menu_edit);
		menu.add(0, 3, 0, R.string.menu_delete);
	}

	@Override
	public boolean onContextItemSelected(ContactListItem item, int groupId, MenuItem menuItem) {
		boolean handled = false;
		ContactsListAdapter adapter = (ContactsListAdapter) item;
		Contact contact = adapter.getContact();

		switch (menuItem.getItemId()) {
		case 1:
			activity.callContact(contact);
			handled = true;
			break;

		case 2:
			activity.editContact(contact);
			handled = true;
			break;

		case 3:
			confirmDelete(contact);
			handled = true;
			break;

		case 4:
			activity.viewContact(contact);
			handled = true;
			break;

		case 5:
			activity.sendMessage(contact);
			handled = true;
			break;

		// Ids not handled here go to the activity, and its answer becomes the return value.
		default:
			handled = activity.handleContextItem(groupId, menuItem);
			break;
		}

		return handled;
	}

	private void confirmDelete(Contact contact) {
		activity.showDeleteConfirm(contact.getName(), new DeleteConfirmListener(this, contact));
	}

	final boolean deleteContact(Contact contact) {
		// Any exception from the cache is logged and reported as failure, which makes the confirm
		// listener show an error.
		try {
			return VippieApplication.getContactsCache().removeContact(contact);
		} catch (Exception ex) {
			Logger.error(ex);
		}

		return false;
	}
}

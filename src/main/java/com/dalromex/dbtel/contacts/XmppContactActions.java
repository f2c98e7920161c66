/*
 * Handles taps and long-press menus for XMPP contacts in the list. A tap clears search focus, then
 * either returns the contact's URI as the picked number in phone-number pick mode or opens a
 * conversation in any other mode. Menu choices are dispatched by item id, with unknown ids passed
 * to the activity, and deletion goes through a confirm dialog whose listener calls deleteContact.
 */
package com.dalromex.dbtel.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.xmpp.XmppContact;
import com.dalromex.dbtel.service.xmpp.XmppException;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.util.Logger;

class XmppContactActions implements ContactSelectionListener, ContactMenuListener, ContactMenuSelectionListener {
	final ContactsActivity activity;

	XmppContactActions(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(ContactListItem item) {
		XmppContactAdapter adapter = (XmppContactAdapter) item;

		activity.clearSearchFocus();
		openContact(adapter.getContact());
	}

	private void openContact(XmppContact contact) {
		switch (activity.pickMode) {
		case PICK_PHONE_NUMBER:
			activity.pickNumber(contact.getUri());
			break;

		default:
			activity.startConversation(contact.getUri());
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContactListItem item, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		XmppContactAdapter adapter = (XmppContactAdapter) item;

		menu.setHeaderTitle(adapter.getContact().getName());
		
		// The send-message entry appears only in normal pick mode, on devices that report hardware
		// decoding support.
		if (DeviceInfo.supportsHardwareDecoding() && activity.pickMode == ContactsPickMode.NORMAL) {
			menu.add(0, 5, 0, R.string.menu_send_msg);	
		}
		
		menu.add(0, 2, 0, R.string.menu_edit);
		menu.add(0, 3, 0, R.string.menu_delete);
	}

	@Override
	public boolean onContextItemSelected(ContactListItem item, int groupId, MenuItem menuItem) {
		boolean handled = false;
		XmppContactAdapter adapter = (XmppContactAdapter) item;
		XmppContact contact = adapter.getContact();

		switch (menuItem.getItemId()) {
		case 2:
			activity.editXmppContact(contact);
			handled = true;
			break;

		case 3:
			confirmDelete(contact);
			handled = true;
			break;

		case 6:
			activity.showXmppContactDetails(contact);
			handled = true;
			break;

		case 5:
			activity.startConversation(contact.getUri());
			handled = true;
			break;

		default:
			handled = activity.handleXmppContextItem(groupId, menuItem);
			break;
		}

		return handled;
	}

	private void confirmDelete(XmppContact contact) {
		// The dialog names the contact by its display URI rather than by its name.
		activity.showDeleteConfirm(contact.getUri().toDisplayString(), new XmppDeleteConfirmListener(this, contact));
	}

	final void deleteContact(XmppContact contact) {
		try {
			VippieApplication.getXmppManager().removeContact(contact);
		} catch (XmppException e) {
			Logger.error(e);

			// Error code 7 gets its own not-registered message, and every other XMPP error shows
			// the generic delete error.
			if (e.getError().getCode() == 7) {
				activity.showError(R.string.xmpp_not_registered_error);
			} else {
				activity.showError(R.string.contact_delete_error);
			}
		} catch (Exception ex) {
			// Other exceptions are only logged at debug level, and no message is shown.
			Logger.debug(ex);
		}
	}
}

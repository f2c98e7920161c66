/*
 * Lists message conversations and lets the user open, call or delete each one, or add its address
 * as a contact. While resumed, the activity listens for message status and presence changes.
 * onResume clears the list, shows a loading text and starts an AllThreadsLoader, and each status
 * callback starts a ThreadsLoader for one message type. Both loaders report through the
 * MsgThreadsHandler held in handler, and starting a new loader clears the handler of the one it
 * replaces. Context menu items use ids 0 to 3, which onMenuItemSelected maps back to actions.
 * Request codes 1 and 101 route phonebook-picker and XMPP-contact results to onActivityResult.
 */
package com.dalromex.dbtel.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactRecord;
import com.dalromex.dbtel.contacts.XmppContactActivity;
import com.dalromex.dbtel.contacts.phonebook.ContactActionHandler;
import com.dalromex.dbtel.contacts.phonebook.ContactHandlerFactory;
import com.dalromex.dbtel.messages.widget.MessageThreadsList;
import com.dalromex.dbtel.service.xmpp.ContactObserver;
import com.dalromex.dbtel.service.xmpp.XmppContact;
import com.dalromex.dbtel.service.xmpp.XmppException;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactManager;
import com.jalvatra.message.Conversation;
import com.jalvatra.message.Message2;
import com.jalvatra.message.MessageDao;
import com.jalvatra.message.MessageListener;
import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class MsgThreadsActivity extends BaseActivity implements View.OnClickListener, MessageListener {
	/**
	 * The message types whose threads are listed: SIP (0) and XMPP (1). Shared by all instances.
	 */
	private static int[] pendingIds;

	/**
	 * Set true at the end of onResume and false at the end of onPause. Because it is static,
	 * isActive reports the state of whichever instance changed it last.
	 */
	private static boolean active;

	/**
	 * Handed to every loader started here; onDestroy takes it back from them.
	 */
	Handler handler = new MsgThreadsHandler(this);

	private ImageButton newMessageButton;

	private LinearLayout emptySection;

	private TextView emptyMessageText;

	private ThreadsLoader threadsLoader;
	
	private AllThreadsLoader contactsLoader;

	private MessageDao messageManager;

	private ContactObserver xmppContactListener = new XmppCallbackStub(this);

	/**
	 * Final because onDestroy cancels the same callback that the thread list was given in
	 * onCreate.
	 */
	private final ImageLoadCallback imageReadyCallback = new ImageLoadCallback(this);

	MessageThreadsList messageThreadsList;
	
	private SipEventCallback presenceListener = new SipEventListener(this); 

	/**
	 * Kept from addToPhonebook until the result with request code 1 arrives, because that result
	 * is forwarded to it.
	 */
	private ContactActionHandler contactPicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_threads);

		emptyMessageText = (TextView) findViewById(R.id.messages_message);

		emptySection = (LinearLayout) findViewById(R.id.messages_threads_empty_section);
		emptySection.setOnClickListener(this);

		newMessageButton = (ImageButton) findViewById(R.id.btn_messages_new);
		newMessageButton.setOnClickListener(this);

		messageThreadsList = (MessageThreadsList) findViewById(R.id.messages_threads_list);
		messageThreadsList.setOnItemClickListener(new ThreadItemClickListener(this));
		messageThreadsList.setImageReadyCallback(imageReadyCallback);

		messageManager = VippieApplication.getMessagesCache();

		registerForContextMenu(messageThreadsList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are added here and removed in onPause, so status and presence events arrive
		// only while the activity is in the foreground.
		messageManager.addListener(this);
		VippieApplication.getSipManager().getPresenceService().addPresenceListener(presenceListener);
		refreshThreads(true);
		active = true;
	}

	@Override
	protected void onPause() {
		messageManager.removeListener(this);
		VippieApplication.getSipManager().getPresenceService().removePresenceListener(presenceListener);
		super.onPause();
		active = false;
	}

	/**
	 * Returns whether this activity is active or not.
	 */
	public static boolean isActive() {
		return active;
	}

	@Override
	protected void onDestroy() {
		// Clearing the loaders' handlers means a loader that is still running no longer holds this
		// activity's handler. The list reference is dropped after it is unregistered.
		imageReadyCallback.cancel();
		unregisterForContextMenu(messageThreadsList);
		messageThreadsList = null;
		if (threadsLoader != null) {
			threadsLoader.setHandler(null);
		}
		threadsLoader = null;
		if (contactsLoader != null) {
			contactsLoader.setHandler(null);
		}
		contactsLoader = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		switch (keyCode) {
		// The call key press is consumed and does nothing here.
		case KeyEvent.KEYCODE_CALL: {
			b = true;
			break;
		}

		// Back skips the superclass on both press and release, so the activity's default back
		// handling never runs and the key is reported as unhandled.
		case KeyEvent.KEYCODE_BACK: {
			b = false;
			break;
		}

		default: {
			b = super.onKeyDown(keyCode, event);
		}
		}

		return b;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			b = false;
			break;
		}

		default: {
			b = super.onKeyUp(keyCode, event);
		}
		}

		return b;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		// Menu info of any other type means no menu items are added.
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Logger.logException(e);
			return;
		}

		Conversation thread = (Conversation) messageThreadsList.getAdapter().getItem(info.position);

		String displayName = VippieApplication.getContactDisplayName(thread.getAddress());
		menu.setHeaderTitle(displayName);

		// Index 0 threads get call items and index 1 threads get XMPP items; any other index
		// leaves a menu with only the header.
		switch (thread.getIndex()) {
			case 0: {
				addCallMenuItems(menu, thread);
				break;
			}

			case 1: {
				addXmppMenuItems(menu, thread);
				break;
			}
		}
	}

	private void addCallMenuItems(ContextMenu menu, Conversation thread) {
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.menu_call);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_delete);

		String defaultName = getString(R.string.contact_name_default);
		ContactManager contactManager = VippieApplication.getContactsCache();
		Contact contact = contactManager.findContactByNumber(thread.getAddress(), true);
		String contactName = VippieApplication.resolveContactName(contact, getString(R.string.contact_name_default));
		// Add to phonebook (id 3) is offered only when the name resolved for the address equals
		// the default name.
		if (defaultName.equals(contactName)) {
			menu.add(Menu.NONE, 3, Menu.NONE, R.string.menu_add_to_phonebook);
		}
	}

	private void addXmppMenuItems(ContextMenu menu, Conversation thread) {
		String address = thread.getAddress();
		try {
			// Add contact (id 2) appears only when no XMPP contact matches the address. A failing
			// lookup is logged and the item left out, while delete is always added.
			if (VippieApplication.getXmppManager().getContactProvider().findContact(address) == null) {
				menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_add_xmpp_contact);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}

		menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_delete);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Options menu items carry no adapter info, so only context menu selections reach the
		// switch.
		if (info == null) {
			return super.onMenuItemSelected(featureId, item);
		}

		Conversation thread = (Conversation) messageThreadsList.getAdapter().getItem(info.position);

		boolean b;
		// The ids match those added in addCallMenuItems and addXmppMenuItems; any other id goes to
		// the superclass.
		switch (item.getItemId()) {
		case 0: {
			Logger.debug("MessagesActivity: ContextMenu: Call");
			b = true;
			callContact(thread);
			break;
		}

		case 1: {
			Logger.debug("MessagesActivity: ContextMenu: Delete");
			b = true;
			deleteThread(thread);
			break;
		}

		case 2: {
			b = true;
			openXmppContactFor(thread);
			break;
		}

		case 3: {
			b = true;
			addToPhonebook(thread);
			break;
		}

		default:
			b = super.onMenuItemSelected(featureId, item);
		}

		return b;
	}

	private void openXmppContactFor(Conversation thread) {
		openXmppContactActivity(thread.getAddress());
	}

	private void openXmppContactActivity(String addressProposal) {
		final Intent intent = new Intent(this, XmppContactActivity.class);
		// Code 101 is set both as an extra and as the request code, and onActivityResult uses it
		// to read the returned contact.
		XmppContactActivity.putRequestCode(intent, 101);

		if (addressProposal != null) {
			intent.putExtra("jid", addressProposal);
		}

		startActivityForResult(intent, 101);
	}

	private void callContact(Conversation thread) {
		String address = thread.getAddress();
		// The last message's subject is used as the server; a null address or an empty subject
		// skips the call.
		String server = thread.getLastMessage().getSubject();

		if (address != null && !"".equals(server)) {
			SipUri uri = SipUri.create(server, "", address, "");
			// A server starting with "int" opens a chooser, and any other server starts a SIP call
			// directly. The URI is released after either call returns.
			if (server.startsWith("int")) {
				VippieApplication.callWithChooser(this, uri);
			} else {
				VippieApplication.makeSipCall(this, uri, true);
			}
			uri.release();
		}
	}

	/**
	 * Removes all messages in that thread.
	 * 
	 * @param thread
	 *            The thread to remove.
	 */
	private void deleteThread(Conversation thread) {
		if (thread != null) {
			try {
				MessageDao messageManager = VippieApplication.getMessagesCache();
				// Delete goes through deleteThread; errors are logged and not shown.
				messageManager.deleteThread(thread.getIndex(), thread);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}

	private void refreshMessages(int pendingId, boolean showLoading) {
		if (showLoading) {
			// The null insert for this type and the loading text happen only when showLoading is
			// set. onStatus passes false, so status updates reload without them.
			messageThreadsList.insertMessages(pendingId, null);
			emptyMessageText.setText(R.string.msg_loading);
			setEmptyVisibility(View.VISIBLE);
		}

		startLoadThread(pendingId);
	}

	/**
	 * Synchronized on the activity, like startContactsLoader. The previous ThreadsLoader has its
	 * handler cleared before a new one is started with this activity's handler.
	 */
	private synchronized void startLoadThread(int origin) {
		if (threadsLoader != null) {
			threadsLoader.setHandler(null);
		}

		threadsLoader = new ThreadsLoader(origin);
		threadsLoader.setHandler(handler);
		threadsLoader.start();
	}

	static int[] getPendingIds() {
		// Created lazily on the first call and then shared by every instance.
		if (pendingIds == null) {
			pendingIds = new int[] { 0, 1 };
		}

		return pendingIds;
	}

	/**
	 * Reloads all threads.
	 * 
	 * @param showLoading whether to show loading message in that activity.
	 */
	private void refreshThreads(boolean showLoading) {
		if (showLoading) {
			synchronized (this) {
				// The list is cleared under the same lock that guards the loader swaps.
				messageThreadsList.clearMessages();
				emptyMessageText.setText(R.string.msg_loading);
				setEmptyVisibility(View.VISIBLE);
			}
		}
		startContactsLoader();
	}

	private void setEmptyVisibility(int visibility) {
				
		emptySection.setVisibility(visibility);
		
		// The thread list takes the opposite visibility; INVISIBLE changes only the empty section.
		if (visibility == View.GONE){
			messageThreadsList.setVisibility(View.VISIBLE);
		}
		else
			if (visibility == View.VISIBLE){
				messageThreadsList.setVisibility(View.GONE);
			}
	}

	private synchronized void startContactsLoader() {
		if (contactsLoader != null) {
			contactsLoader.setHandler(null);
		}

		contactsLoader = new AllThreadsLoader();
		contactsLoader.setHandler(handler);
		contactsLoader.start();
	}

	/**
	 * Starts Messages Activity and loads all messages of that thread. Opens a thread using parameters
	 * of the last message in that thread.
	 * 
	 * @param thread The thread to open.
	 */
	protected void openThread(Conversation thread) {
		if (thread != null) {
			Intent i = new Intent(this, MessagesActivity.class);
			MessagesActivity.setAddressExtra(i, thread.getAddress());
			MessagesActivity.setMessagesTypeExtra(i, thread.getIndex());
			// The last message's subject is passed as the login, the same value callContact uses
			// as the server.
			MessagesActivity.setLoginExtra(i, thread.getLastMessage().getSubject());
			startActivity(i);
		}
	}

	protected void setEmptyText(String text) {
        // A null text or a zero resource id hides the empty section and shows the list.
        setEmptyVisibility(text == null ? View.GONE : View.VISIBLE);
		emptyMessageText.setText(text);
	}

	protected void setEmptyTextRes(int textRes) {
        setEmptyVisibility(textRes == 0 ? View.GONE : View.VISIBLE);
		emptyMessageText.setText(textRes);
	}

	@Override
	public void onClick(View v) {
		// Both the new-message button and the empty section open a blank conversation of type 0.
		if (v == newMessageButton || v == emptySection) {
			openNewMessage(0);
		}
	}

	/**
	 * Starts new messages activity opened to start a new conversation.
	 */
	private void openNewMessage(int type) {
		Intent i = new Intent(this, MessagesActivity.class);
		MessagesActivity.setMessagesTypeExtra(i, type);
		startActivity(i);
	}

	@Override
	public void onStatus(int messageId) {
		// The given id is reloaded as a pending id, without the loading placeholder.
		refreshMessages(messageId, false);
	}

	/** @inheritDoc */
	@Override
	public void onMessage(Message2 message) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 1: {
			if (contactPicker != null) {
				contactPicker.handleResult(this, resultCode, data);
			}
			break;
		}

		case 101: {
			XmppContact contact = (XmppContact) data.getParcelableExtra("contact");
			Logger.debug(String.format("XMPP adding contact: %s", contact));
			addXmppContact(contact);
			break;
		}
		}
	}

	private void addXmppContact(XmppContact contact) {
		try {
			VippieApplication.getXmppManager().addContact(contact);
		} catch (XmppException e) {
			Logger.logError(e);
			// Error code 7 shows the not-registered message and other XMPP errors show the generic
			// add error; other exceptions are only logged.
			if (e.getError().getCode() == 7) {
				showToast(R.string.xmpp_not_registered_error);
			} else {
				showToast(R.string.contact_add_error);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	private void showToast(int resId) {
		Toast toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
		toast.show();
	}

	private void addToPhonebook(Conversation thread) {
		if (thread != null) {
			ContactRecord record = new ContactRecord();
			String address = thread.getAddress();
			// Addresses for which isAlphaName is true get type 6 and others get type 3. The
			// handler is kept in contactPicker, and its result comes back with request code 1.
			int phoneType = SipContactsSync.isAlphaName(address)
					? 6 : 3;
			ContactRecord.addNumberTo(record, address, phoneType);
			contactPicker = ContactHandlerFactory.createHandler(record);
			contactPicker.showOptions(this, 1);
		}
	}
}

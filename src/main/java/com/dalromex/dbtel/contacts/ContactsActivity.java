/*
 * Runs the contacts screen. initActivityina wires the search field, the filter buttons and the
 * list once, subscribes to the contacts cache and the SIP presence service, and starts the first
 * load. A ContactsLoaderThread does the loading, filling items from a SIP source and an XMPP
 * source and reporting back through the handler. Listener and helper classes call back into the
 * package-private methods here. The pick mode from the launch intent goes into every contact info
 * intent, and in picker use a chosen number ends the screen with RESULT_OK.
 */
package com.dalromex.dbtel.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.messages.MessagesActivity;
import com.dalromex.dbtel.service.xmpp.XmppContact;
import com.dalromex.dbtel.service.xmpp.XmppException;
import com.dalromex.dbtel.service.xmpp.XmppUri;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.util.BitmapCallback;
import com.dalromex.dbtel.util.ShareActionHelper;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

/**
 * The contacts tab: phone contacts, app users and the XMPP roster in one filterable list. Opened
 * with a pick mode it is the number picker, and it returns the chosen number under "uri".
 */
public class ContactsActivity extends BaseActivity implements ContactListener {

	/**
	 * Read in initActivityina; any value other than 1 selects the all-contacts tab.
	 */
	private static final String EXTRA_INITIAL_TAB = "initial_tab";
	/**
	 * A bit mask of the phone number types to offer; it reaches the list filter, the loader and
	 * the number chooser.
	 */
	private static final String EXTRA_NUMBER_TYPES = "contact_number_types_filter";

	/**
	 * Stays null until initActivityina runs; both initActivityina and onDestroy use it to tell
	 * whether setup has happened.
	 */
	ContactsList contactsView;
	/**
	 * Shared by both contact sources of every loader run.
	 */
	final ListItemPool itemPool = new ListItemPool();
	ContactListItem[] loadedItems;
	String filterText;
	View clearSearchButton;
	EditText searchField;
	BitmapCallback avatarCallback;
	protected ContactsPickMode pickMode = ContactsPickMode.NORMAL;
	/**
	 * All bits are set, so by default no number type is filtered out.
	 */
	int numberTypeMask = Integer.MAX_VALUE;

	/**
	 * refreshContacts and setBusy send it what 2 and 4, and onActivityResult sends what 5 with the
	 * edited contact as obj.
	 */
	private final Handler handler = new ContactsMessageHandler(this);
	private SipContactActions sipActions;
	private XmppContactActions xmppActions;
	private PresenceListener presenceListener;
	private ContactsLoaderThread loader;
	/**
	 * The list row whose context menu was opened last; onContextItemSelected passes the chosen
	 * item to that row's action.
	 */
	private ContactListItem menuItem;

	public static void setPickMode(ContactsPickMode mode, Intent intent) {
		// Read back by ContactsPickMode.fromIntent in onCreate.
		mode.writeTo(intent);
	}

	/**
	 * Tab 0 shows all contacts, tab 1 only the app users.
	 */
	public static void putInitialTab(Intent intent, int tab) {
		intent.putExtra(EXTRA_INITIAL_TAB, tab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// An image shared from another app (SEND) is given to the contact picked.
		pickMode = ShareActionHelper.isShareIntent(getIntent()) ? ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE
				: ContactsPickMode.fromIntent(getIntent());
		// Read before initActivityina, which passes the mask on to the list view.
		numberTypeMask = getIntent().getIntExtra(EXTRA_NUMBER_TYPES, Integer.MAX_VALUE);
		initActivityina();
	}

	protected int getLayoutId() {
		return R.layout.contacts;
	}

	/**
	 * Wires the list, search and filter views and starts loading. Runs once; later calls do
	 * nothing.
	 */
	protected void initActivityina() {
		if (contactsView != null) {
			return;
		}
		contactsView = (ContactsList) findViewById(R.id.contacts_view);
		searchField = (EditText) findViewById(R.id.contacts_search);
		clearSearchButton = findViewById(R.id.contacts_search_clear);

		searchField.addTextChangedListener(new SearchTextWatcher(this));
		searchField.setOnTouchListener(new HideKeyboardTouchListener(this));
		clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));
		setClickListener(R.id.contacts_filter_all, new ShowAllFilterClickListener(this));
		setClickListener(R.id.contacts_filter_vippie, new ShowVippieFilterClickListener(this));
		setClickListener(R.id.contacts_sync, new SyncClickListener(this));
		setClickListener(R.id.contacts_reload, new ReloadClickListener(this));
		setClickListener(R.id.contacts_reset_filter, new ResetFilterClickListener(this));

		contactsView.setOnScrollListener(new ContactsScrollListener(this));
		contactsView.setNumberTypesFilter(numberTypeMask);
		// Registered on the inner list, so long presses there reach onCreateContextMenu.
		registerForContextMenu(contactsView.getList());

		avatarCallback = new AvatarLoadCallback(this);
		sipActions = new SipContactActions(this);
		xmppActions = new XmppContactActions(this);
		presenceListener = new PresenceListener(this);

		boolean appUsersOnly = getIntent().getIntExtra(EXTRA_INITIAL_TAB, 0) == 1;
		// The filter is set before refreshContacts, so the first loaded list already shows the
		// chosen tab.
		setVippieFilter(appUsersOnly);
		selectFilter(appUsersOnly ? R.id.contacts_filter_vippie : R.id.contacts_filter_all);

		// onDestroy undoes both subscriptions, and checks contactsView first so it only does so
		// after this setup has run.
		VippieApplication.getContactsCache().addListener(this);
		VippieApplication.getSipManager().getPresenceService().addPresenceListener(presenceListener);
		refreshContacts();
	}

	private void setClickListener(int viewId, View.OnClickListener listener) {
		View view = findViewById(viewId);
		// A layout from an overriding getLayoutId may lack some of these views; missing ones are
		// skipped.
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	@Override
	protected void onDestroy() {
		if (contactsView != null) {
			VippieApplication.getContactsCache().removeListener(this);
			VippieApplication.getSipManager().getPresenceService().removePresenceListener(presenceListener);
			((AvatarLoadCallback) avatarCallback).cancel();
		}
		if (loader != null) {
			loader.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The address book changed: the list is loaded again on the UI thread.
	 */
	@Override
	public void onContactsChanged() {
		// Posting lets the cache call this from any thread; each change queues its own reload.
		handler.post(new ContactsRefreshRunnable(this));
	}

	/**
	 * Loads the contacts on a worker thread; the result arrives as handler message 1.
	 */
	void refreshContacts() {
		if (loader != null) {
			// Only the newest loader is kept: the previous one is destroyed before a new one
			// starts.
			loader.destroy();
		}
		// The same message as setBusy(true), sent before loading begins.
		handler.sendEmptyMessage(2);
		// Both sources draw their items from itemPool; the SIP source is listed first, then the
		// XMPP one.
		ContactFiller[] sources = { new SipContactLoader(sipActions, itemPool),
				new XmppContactFiller(xmppActions, itemPool) };
		loader = new ContactsLoaderThread(handler, numberTypeMask, sources);
		loader.start();
	}

	void reloadContacts() {
		VippieApplication.getContactsCache().invalidateCache();
		refreshContacts();
	}

	/**
	 * false: the data behind the rows changed, so the list is redrawn; true: the loading note shows.
	 * Callable from any thread.
	 */
	void setBusy(boolean busy) {
		handler.sendEmptyMessage(busy ? 2 : 4);
	}

	void setLoading(boolean loading) {
		// 0 clears the note.
		contactsView.setMessage(loading ? R.string.contacts_loading : 0);
	}

	/**
	 * Avatars are left alone while the list is dragged; re-enabling redraws the rows with them.
	 */
	void setAvatarsEnabled(boolean enabled) {
		// false changes nothing here; the rows are only redrawn when avatars are turned back on.
		if (enabled) {
			contactsView.refresh();
		}
	}

	void clearSearchFocus() {
		searchField.clearFocus();
		hideKeyboard();
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}

	protected void prepareForDialpad() {
		clearSearchFocus();
	}

	void resetFilter() {
		// Setting the text fires SearchTextWatcher like any other edit.
		searchField.setText("");
	}

	void selectFilter(int viewId) {
		View all = findViewById(R.id.contacts_filter_all);
		View appUsers = findViewById(R.id.contacts_filter_vippie);
		// When viewId is one of the two buttons, exactly that one ends up selected; missing views
		// are skipped.
		if (all != null) {
			all.setSelected(viewId == R.id.contacts_filter_all);
		}
		if (appUsers != null) {
			appUsers.setSelected(viewId == R.id.contacts_filter_vippie);
		}
	}

	void setVippieFilter(boolean appUsersOnly) {
		contactsView.setVippieFilter(appUsersOnly);
		// The current search text, which may be null before any typing, is applied again under the
		// new filter.
		contactsView.setFilter(filterText);
	}

	/**
	 * Asks the server which of the phone numbers belong to app users.
	 */
	void syncContacts() {
		VippieApplication.getSipManager().getContactsSync().scheduleFullUpdate();
	}

	/**
	 * Picker result: the chosen number under "uri". A null number picks nothing.
	 */
	void pickNumber(Uri uri) {
		if (uri == null) {
			Logger.warn("ContactsActivity: no number to pick");
			return;
		}
		// The caller reads the number from "uri" in its own onActivityResult.
		Intent result = new Intent();
		result.putExtra("uri", uri);
		setResult(RESULT_OK, result);
		finish();
	}

	void showNumberChooser(Activity context, Contact contact) {
		PhoneNumberLabels labels = new PhoneNumberLabels();
		// The labels are loaded with the same type mask as the list, and PhoneNumberPickListener
		// gets them so it can map a chosen index back to a number.
		labels.loadLabels(context, contact, numberTypeMask);
		new AlertDialog.Builder(context).setTitle(contact.getName())
				.setItems(labels.getLabels(), new PhoneNumberPickListener(this, labels)).show();
	}

	/**
	 * The numbers and call types are offered on the contact's info screen.
	 */
	void callContact(Contact contact) {
		openContactInfo(contact);
	}

	void viewContact(Contact contact) {
		openContactInfo(contact);
	}

	void transferToContact(Contact contact) {
		// Transfer and share close the picker once the info screen is open, so back does not
		// return to it.
		openContactInfoAndFinish(contact);
	}

	void shareWithContact(Contact contact) {
		openContactInfoAndFinish(contact);
	}

	void editContact(Contact contact) {
		startActivity(VippieApplication.getContactsCache().getContactIntent(contact));
	}

	/**
	 * Chats with the contact's first app number.
	 */
	void sendMessage(Contact contact) {
		SipContactsSync contactsSync = VippieApplication.getSipManager().getContactsSync();
		// The first of the contact's numbers that the SIP sync knows as an app number serves as
		// both the address and the login of the chat.
		String login = contactsSync.findFirstVippieNumber(contact.getNumbers());
		if (login == null) {
			showError(R.string.contact_not_app_user);
			return;
		}
		Intent intent = new Intent(this, MessagesActivity.class);
		MessagesActivity.setAddressExtra(intent, login);
		MessagesActivity.setLoginExtra(intent, login);
		startActivity(intent);
	}

	protected void openContactInfo(Contact contact) {
		startActivity(createContactInfoIntent(contact));
	}

	protected void openContactInfoAndFinish(Contact contact) {
		openContactInfo(contact);
		finish();
	}

	private Intent createContactInfoIntent(Contact contact) {
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
		pickMode.writeTo(intent);
		// The pick mode travels with the intent so the info screen keeps acting as a picker; share
		// data is copied only in share mode.
		if (pickMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE) {
			ShareActionHelper.copyShareData(getIntent(), intent);
		}
		return intent;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		Object item = contactsView.getListAdapter().getItem(position);
		// Section headers have no item and no menu.
		if (item instanceof ContactListItem) {
			menuItem = (ContactListItem) item;
			// The row's own action fills the menu, so SIP rows and XMPP rows can offer different
			// entries.
			menuItem.getAction().onCreateContextMenu(menuItem, menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (menuItem == null) {
			return super.onContextItemSelected(item);
		}
		// The group id is passed on so the action can tell its own items apart.
		return menuItem.getAction().onContextItemSelected(menuItem, item.getGroupId(), item);
	}

	boolean handleContextItem(int groupId, MenuItem item) {
		// Lets row actions fall back to the default handling; groupId is not used here.
		return super.onContextItemSelected(item);
	}

	boolean handleXmppContextItem(int groupId, MenuItem item) {
		return super.onContextItemSelected(item);
	}

	void showDeleteConfirm(String name, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(R.string.menu_delete)
				.setMessage(getString(R.string.contact_delete_confirm, name))
				.setPositiveButton(R.string.button_ok, listener)
				.setNegativeButton(R.string.button_cancel, null).show();
	}

	void showError(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	void startConversation(XmppUri uri) {
		Intent intent = new Intent(this, MessagesActivity.class);
		MessagesActivity.setAddressExtra(intent, uri.getAddress());
		// the XMPP messages' threads are kept under the JID as their login
		MessagesActivity.setLoginExtra(intent, uri.getAddress());
		MessagesActivity.setMessagesTypeExtra(intent, 1);
		startActivity(intent);
	}

	void openXmppContact(XmppContact contact) {
		startConversation(contact.getUri());
	}

	void editXmppContact(XmppContact contact) {
		// Request 102 expects the edited contact back in onActivityResult, while 103 opens the
		// same screen without waiting for a result.
		startActivityForResult(createXmppContactIntent(contact, 102), 102);
	}

	void showXmppContactDetails(XmppContact contact) {
		startActivity(createXmppContactIntent(contact, 103));
	}

	private Intent createXmppContactIntent(XmppContact contact, int requestCode) {
		Intent intent = new Intent(this, XmppContactActivity.class);
		XmppContactActivity.putRequestCode(intent, requestCode);
		intent.putExtra("contact", contact);
		return intent;
	}

	void deleteXmppContact(XmppContact contact) {
		xmppActions.deleteContact(contact);
	}

	/**
	 * Request 102 returns the edited XMPP contact, which is stored in the roster again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
			// The contact comes back as a Parcelable under the same "contact" key it was sent
			// with.
			XmppContact contact = (XmppContact) data.getParcelableExtra("contact");
			try {
				VippieApplication.getXmppManager().addContact(contact);
				// The contact is handed to the handler as message 5 only after addContact
				// succeeds; an XmppException shows a toast instead.
				handler.obtainMessage(5, contact).sendToTarget();
			} catch (XmppException e) {
				Logger.error(e);
				showError(R.string.xmpp_not_registered_error);
			}
		}
	}
}

/*
 * Screen for finding a user by email, phone number or username and acting on the result. onCreate
 * binds views, builds the callback and searcher pair, and wires listeners. Only then does it apply
 * the initial state, because UserAddStateController writes straight into the view fields that
 * bindViews fills. The visible sections are driven by integer states in the controller, and rate
 * results reach the views through tasks posted to uiHandler. Call and SMS actions are rebound for
 * each result. The handler created for a call is kept so that the result of the activity it starts
 * can be delivered back to it.
 */
package com.dalromex.dbtel.features.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.contacts.ContactRecord;
import com.dalromex.dbtel.contacts.phonebook.ContactActionHandler;
import com.dalromex.dbtel.contacts.phonebook.ContactHandlerFactory;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.contacts.ContactNumber;

public class UserAddActivity extends BaseActivity {
	EditText searchText;
	ImageView clearSearchButton;
	/**
	 * Same object as this; it is set in onCreate before bindViews, which uses it for the adapter
	 * and the hint text.
	 */
	Context activityContext;

	ScrollView foundSection;
	RelativeLayout addSection;
	LinearLayout inviteSection;
	LinearLayout ratesSection;
	TextView ratesText;
	LinearLayout foundUserInfoSection;
	EditText firstNameField;
	EditText lastNameField;
	TextView foundCountry;
	ImageView foundFlag;
	TextView userInfoText;
	ImageView avatarView;

	TextView providerNameText;
	ImageView providerFlag;

	LinearLayout freeActionsLayout;

	LinearLayout paidActionsLayout;

	private ImageButton freeVideoButton;
	private ImageButton freeCallButton;
	private ImageButton freeSmsButton;
	private TextView addEmptyText;

	private LinearLayout freeCallRow;
	private LinearLayout freeSmsRow;

	private LinearLayout internationalCallRow;
	private LinearLayout internationalSmsRow;
	private ImageButton internationalCallButton;
	private ImageButton internationalSmsButton;

	private LinearLayout countryRow;

	private Button inviteButton;
	private Button createButton;

	FoundUser foundUser;

	SearchListAdapter resultsAdapter;
	private ListView resultsList;

	ImageButton searchButton;

	UserSearcher searcher;
	SearchCallback searchCallback;

	LinearLayout listSection;
	TextView searchMessage;

	/**
	 * Handler from the most recent call or SMS attempt. onActivityResult forwards request code 1
	 * results to it, so starting another attempt changes where those results go.
	 */
	private ContactActionHandler currentCall;

	String pendingNumber;

	/**
	 * Built during field initialization, but it must not change visibility until bindViews has
	 * run, which is why onCreate calls init last.
	 */
	UserAddStateController stateController = new UserAddStateController(this);

	/**
	 * Receives posted UI work such as StateUpdateTask and RateUpdateTask.
	 */
	Handler uiHandler = new UserAddHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		// Shows the keyboard on entry and pans the window instead of resizing it, keeping the
		// focused search box above the keyboard.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.add_activity);
		// Order matters: bindViews must fill the view fields before listeners are attached and
		// before stateController.init toggles visibility. Otherwise those calls would hit null
		// fields.
		bindViews();
		initSearchCallbacks();
		setupButtons();
		setupEditorAction();
		setupSearchBox();
		stateController.init();
	}

	private void setupSearchBox() {
		// The clear button starts hidden while the box is empty.
		clearSearchButton.setVisibility(View.INVISIBLE);
		clearSearchButton.setOnClickListener(new ClearTextClickListener(this));
		searchText.addTextChangedListener(new SearchTextWatcher(this));
	}

	private void setupEditorAction() {
		searchText
				.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	private void setupButtons() {
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		inviteButton.setOnClickListener(new InviteClickListener(this));
		createButton.setOnClickListener(new AddContactClickListener(this));
		resultsList.setOnItemClickListener(new SearchItemClickListener(this));
	}

	/**
	 * Builds a contact from the given parts and opens the handler's options with request code 1,
	 * which onActivityResult routes back to this same handler.
	 */
	final void startContactCall(String name, String lookupKey,
			String contactId, String number) {
		currentCall = ContactHandlerFactory.createHandler(buildContact(name,
				lookupKey, contactId, number));
		currentCall.showOptions(this, 1);
	}

	/**
	 * The name comes from joinName. A non-empty contactId is added with a plus prefix under type
	 * 3, and a non-empty number is added under type 6. For example, contactId "4912345" is stored
	 * as "+4912345".
	 */
	private ContactRecord buildContact(String name, String lookupKey,
			String contactId, String number) {
		ContactRecord resolved = new ContactRecord();
		resolved.setName(joinName(name, lookupKey));
		if (!StringUtils.isEmpty(contactId)) {
			ContactRecord.addNumberTo(resolved, "+" + contactId, 3);
		}
		if (!StringUtils.isEmpty(number)) {
			ContactRecord.addNumberTo(resolved, number, 6);
		}
		return resolved;
	}

	/**
	 * Builds a contact holding only this number under type 3. An empty number still produces a
	 * handler, for a contact with no numbers.
	 */
	void startCallTo(String number) {
		ContactRecord callableNumber = new ContactRecord();
		if (!StringUtils.isEmpty(number)) {
			ContactRecord.addNumberTo(callableNumber, number, 3);
		}
		currentCall = ContactHandlerFactory.createHandler(callableNumber);
		currentCall.showOptions(this, 1);
	}

	/**
	 * Name "Ann" with lookupKey "Lee" gives "Ann Lee"; an empty name gives just "Lee".
	 */
	private String joinName(String name, String lookupKey) {
		return !StringUtils.isEmpty(name) ? name + " " + lookupKey : lookupKey;
	}

	/**
	 * A non-empty name always passes, since the space is appended; otherwise the result depends on
	 * lookupKey alone.
	 */
	protected boolean hasDisplayName(String name, String lookupKey) {
		String joined = joinName(name, lookupKey);
		return !StringUtils.isEmpty(joined);
	}

	/**
	 * The callback must exist before UserSearcher, which keeps it as the listener for results and
	 * refreshes.
	 */
	private void initSearchCallbacks() {
		searchCallback = new SearchResultCallback(this);
		searcher = new UserSearcher(searchCallback);
	}

	private void bindViews() {
		searchText = (EditText) findViewById(R.id.search_text);
		clearSearchButton = (ImageView) findViewById(R.id.search_text_clear);
		searchMessage = (TextView) findViewById(R.id.search_msg);
		ratesText = (TextView) findViewById(R.id.rates);

		providerNameText = (TextView) findViewById(R.id.provider_name);
		providerFlag = (ImageView) findViewById(R.id.provider_flag);

		resultsList = (ListView) findViewById(R.id.search_results_list);
		searchButton = (ImageButton) findViewById(R.id.search_btn);
		inviteButton = (Button) findViewById(R.id.invite_btn);
		// The invite label is formatted with the app name.
		inviteButton.setText(String.format(getString(R.string.add_invite),
				getString(R.string.app_name)));
		createButton = (Button) findViewById(R.id.create);

		// Runs after activityContext is set in onCreate; the empty view below shows whenever the
		// adapter has no rows.
		resultsAdapter = new SearchListAdapter(activityContext, 1);
		resultsList.setEmptyView(findViewById(R.id.search_empty_view));
		resultsList.setAdapter(resultsAdapter);
		listSection = (LinearLayout) findViewById(R.id.list_section);
		foundSection = (ScrollView) findViewById(R.id.found_section2);
		inviteSection = (LinearLayout) findViewById(R.id.invite_section);
		ratesSection = (LinearLayout) findViewById(R.id.rates_section);
		countryRow = (LinearLayout) findViewById(R.id.country_row);
		foundUserInfoSection = (LinearLayout) findViewById(R.id.found_user_info);
		firstNameField = (EditText) findViewById(R.id.first_name_val);
		lastNameField = (EditText) findViewById(R.id.last_name_val);
		foundCountry = (TextView) findViewById(R.id.found_country);
		foundFlag = (ImageView) findViewById(R.id.found_flag);
		userInfoText = (TextView) findViewById(R.id.user_info_tv);
		avatarView = (ImageView) findViewById(R.id.user_avatar);

		searchText.setHint(String.format(
				activityContext.getString(R.string.add_hint),
				activityContext.getString(R.string.app_name)));

		freeActionsLayout = (LinearLayout) findViewById(R.id.add_user_free_actions);
		paidActionsLayout = (LinearLayout) findViewById(R.id.add_user_paid_actions);

		freeCallButton = (ImageButton) findViewById(R.id.vippie_freecall);
		freeVideoButton = (ImageButton) findViewById(R.id.vippie_freevid);
		freeSmsButton = (ImageButton) findViewById(R.id.vippie_freesms);
		freeCallRow = (LinearLayout) findViewById(R.id.vippie_freecall_row);
		freeSmsRow = (LinearLayout) findViewById(R.id.vippie_freesms_row);

		internationalCallButton = (ImageButton) findViewById(R.id.contact_int_call);
		internationalCallRow = (LinearLayout) findViewById(R.id.contact_int_call_row);
		internationalSmsButton = (ImageButton) findViewById(R.id.contact_int_sms);
		internationalSmsRow = (LinearLayout) findViewById(R.id.contact_int_sms_row);

		addSection = (RelativeLayout) findViewById(R.id.add_section);
		addEmptyText = (TextView) findViewById(R.id.add_empty_text);
		// Fills the app name into the add_find text.
		addEmptyText.setText(getString(R.string.add_find,
				getString(R.string.app_name)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In state 2, back switches to the state 4 layout instead of closing the screen. The
		// change is posted, so it takes effect when uiHandler runs it.
		if (stateController.getState() == 2) {
			stateController.postState(4);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Non-OK results are dropped before any handler sees them.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		// Request code 1 matches the one passed to showOptions. The null check covers a result
		// that arrives before this instance has created any call handler.
		case 1:
			if (currentCall != null) {
				currentCall.handleResult(this, resultCode, data);
			}
			break;
		}
	}

	/**
	 * Rebinds the free call, video and SMS actions for one contact. Call and SMS share one
	 * listener between each button and its whole row so tapping either does the same thing, while
	 * video is bound to its button only.
	 */
	final void setupFreeActions(String name, String lookupKey) {

		View.OnClickListener vldRes = freeCallListener(name, lookupKey);
		freeCallButton.setOnClickListener(vldRes);
		freeCallRow.setOnClickListener(vldRes);

		freeVideoButton.setOnClickListener(new VideoCallClickListener(this,
				name, lookupKey));

		vldRes = freeSmsListener(name, lookupKey);
		freeSmsButton.setOnClickListener(vldRes);
		freeSmsRow.setOnClickListener(vldRes);
	}

	private View.OnClickListener freeSmsListener(String name, String lookupKey) {
		return new SmsClickListener(this, name, lookupKey);
	}

	private View.OnClickListener freeCallListener(String name, String lookupKey) {
		return new CallClickListener(this, name, lookupKey);
	}

	/**
	 * The button and its row share one listener; calling this again for a new number replaces the
	 * previous binding.
	 */
	void setupInternationalCall(ContactNumber contactNumber) {
		View.OnClickListener vldRes = internationalCallListener(contactNumber);
		internationalCallButton.setOnClickListener(vldRes);
		internationalCallRow.setOnClickListener(vldRes);
	}

	/**
	 * Same pattern as the call setup, for the SMS button and its row.
	 */
	final void setupInternationalSms(ContactNumber contactNumber) {
		View.OnClickListener vldRes = internationalSmsListener(contactNumber);
		internationalSmsButton.setOnClickListener(vldRes);
		internationalSmsRow.setOnClickListener(vldRes);
	}

	/**
	 * SMS goes through DialContactClickListener and calls through DialUriClickListener, both over
	 * the same ContactNumber.
	 */
	private View.OnClickListener internationalSmsListener(
			ContactNumber contactNumber) {
		return new DialContactClickListener(this, contactNumber);
	}

	private View.OnClickListener internationalCallListener(ContactNumber uri) {
		return new DialUriClickListener(this, uri);
	}
}

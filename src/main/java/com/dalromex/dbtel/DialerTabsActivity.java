/*
 * Hosts four tab screens as child activities of the LocalActivityManager inside one frame, and
 * switches between them by changing visibility instead of restarting them. The fifth tab toggles
 * the more popup. Its item listeners call back into this activity, and its dismiss listener resets
 * popupShowing and popupWindow. On a fresh start (not a restore) it starts the active-calls
 * listener and a version check on a background thread; the handler turns message codes 0 and 1
 * into update dialogs. The first intent and every later one go to the native-action helper and may
 * open a chat.
 */
package com.dalromex.dbtel;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.dalromex.dbtel.callslog.CallLogActivity;
import com.dalromex.dbtel.contacts.ContactsActivity;
import com.dalromex.dbtel.dialer.DialerActivity;
import com.dalromex.dbtel.features.profile.MyProfileActivity;
import com.dalromex.dbtel.messages.MessagesActivity;
import com.dalromex.dbtel.messages.MsgThreadsActivity;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.sip.SipCallsManager;
import com.dalromex.dbtel.util.NativeActionInterceptHelper;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the dialer, contacts, call log and messages screens as tabs, and a fifth tab
 * that opens the "more" popup. The tab screens run inside this one, which handles the back key
 * they leave to it.
 */
public class DialerTabsActivity extends ActivityGroup {

	/**
	 * Indexed together with TAB_IDS: tab i starts TAB_SCREENS[i] and is highlighted through
	 * TAB_IDS[i]. TAB_IDS has one extra entry, the more tab, which has no screen.
	 */
	private static final Class<?>[] TAB_SCREENS = new Class<?>[] { DialerActivity.class, ContactsActivity.class,
			CallLogActivity.class, MsgThreadsActivity.class };

	private static final int[] TAB_IDS = new int[] { R.id.tab_dialer, R.id.tab_contacts, R.id.tab_calls_log,
			R.id.tab_messages, R.id.tab_more };

	/**
	 * fetchHelloMessage posts its os, os version and app version fields to this address.
	 */
	private static final String HELLO_URL = "https://api.service.example//hello.ashx";

	/**
	 * Set in showMorePopup and cleared by MorePopupDismissListener when the popup closes.
	 */
	boolean popupShowing;
	/**
	 * The popup that is open now, or null. onDestroy dismisses it so the window does not outlive
	 * the activity.
	 */
	PopupWindow popupWindow;
	Context context;
	/** Receives the version check results and runs the more popup's avatar updates. */
	Handler handler = new VersionMessageHandler(this);

	private FrameLayout tabContent;
	/**
	 * -1 means no tab has been shown yet, so the first selectTab(0) is not skipped as a reselect.
	 */
	private int currentTab = -1;
	private ActiveCallsListener activeCallsListener;
	private NativeActionInterceptHelper interceptHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// This must come before setContentView, because window features cannot be requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialer_tabs);

		tabContent = (FrameLayout) findViewById(R.id.tabs_content);
		// Only the four screen tabs get a TabClickListener. Index 4, the more tab, gets the toggle
		// listener on the next line.
		for (int i = 0; i < TAB_SCREENS.length; i++) {
			findViewById(TAB_IDS[i]).setOnClickListener(new TabClickListener(this, i));
		}
		findViewById(R.id.tab_more).setOnClickListener(new MenuToggleClickListener(this));

		interceptHelper = new NativeActionInterceptHelper(this);
		// The dialer is shown first on every creation, before any intent is handled.
		selectTab(0);

		// Coming back from the call screen, it must not be brought up again.
		if (!"ACTION_RESTORE".equals(getIntent().getAction())) {
			// Stays null when the activity was started with ACTION_RESTORE, which is why onDestroy
			// checks it before stopping it.
			activeCallsListener = new ActiveCallsListener(this);
			activeCallsListener.setListening(true);
			// Started on its own named thread, so the check does not block the UI thread.
			new Thread(new VersionCheckRunnable(this), "VersionCheck").start();
		}
		// The first intent is handled the same two ways as every later one in onNewIntent.
		interceptHelper.handleIntent(getIntent());
		openChatFor(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, later getIntent calls would still return the intent that created the
		// activity.
		setIntent(intent);
		interceptHelper.handleIntent(intent);
		openChatFor(intent);
	}

	/** An SMS to write (sms:, smsto:) carried here from the start screens opens its chat, with its text. */
	private void openChatFor(Intent intent) {
		// Needs both a send action and a data URI; an intent with no data opens nothing.
		if (NativeActionInterceptHelper.isSendAction(intent.getAction()) && intent.getData() != null) {
			// A missing sms_body extra is passed on as null.
			startActivity(new Intent(this, MessagesActivity.class).setData(intent.getData())
					.putExtra("sms_body", intent.getStringExtra("sms_body")));
		}
	}

	/** After a log-out the start screens run again. */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before Main is restarted, so the restart happens only once.
		// CLEAR_TOP removes the activities above an existing Main, and finish closes this screen.
		if (VippieApplication.isPendingMainStart()) {
			VippieApplication.setPendingMainStart(false);
			startActivity(new Intent(this, Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// dismissPopup does nothing when no popup is open or it is already hidden.
		dismissPopup(popupWindow);
		if (activeCallsListener != null) {
			activeCallsListener.setListening(false);
		}
		// A null token removes every queued message and runnable, including update dialogs and
		// avatar updates, so none of them runs against the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Shows the tab's screen and hides the others; the started screens stay attached, so they keep
	 * their state and their listeners.
	 */
	void selectTab(int index) {
		// Tapping the tab that is already shown does nothing.
		if (index == currentTab) {
			return;
		}
		// Reusing the id "tab"+index with SINGLE_TOP lets the manager bring back the running
		// screen instead of building a new one.
		Intent intent = new Intent(this, TAB_SCREENS[index]).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity("tab" + index, intent);
		View screen = window.getDecorView();
		// Only a screen started for the first time has a decor view with no parent. A reused
		// screen is already in the frame, and addView throws for a view that already has a parent.
		if (screen.getParent() == null) {
			tabContent.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Example: with tabs 0 and 2 started and index 2 chosen, the dialer's view becomes GONE
		// and the call log's view VISIBLE.
		for (int i = 0; i < tabContent.getChildCount(); i++) {
			View child = tabContent.getChildAt(i);
			child.setVisibility(child == screen ? View.VISIBLE : View.GONE);
		}
		screen.requestFocus();
		currentTab = index;
		// The loop stops at the number of screens, so the more tab's selected state is left to
		// setMoreIconSelected.
		for (int i = 0; i < TAB_SCREENS.length; i++) {
			selectTabView(i).setSelected(i == index);
		}
	}

	View selectTabView(int index) {
		return findViewById(TAB_IDS[index]);
	}

	void setMoreIconSelected(boolean selected) {
		// Index 4 is the more tab, the last entry in TAB_IDS.
		selectTabView(4).setSelected(selected);
	}

	/** Opens the more popup over the tab bar, at the right edge under the anchor's tab. */
	void showMorePopup(Context context, View anchor) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialer_tabs_more, null);
		// The final true makes the popup focusable, so it receives the back key and key input for
		// its status field.
		PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets touches outside and the back key close the popup.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new MorePopupDismissListener(this));

		view.findViewById(R.id.more_my_profile).setOnClickListener(new MyProfileClickListener(this, window));
		view.findViewById(R.id.more_recharge).setOnClickListener(new RechargeClickListener(this, window));
		view.findViewById(R.id.more_callback).setOnClickListener(new CallbackClickListener(this, window));
		view.findViewById(R.id.more_settings).setOnClickListener(new SettingsClickListener(this, window));
		view.findViewById(R.id.more_speed_dial).setOnClickListener(new SpeedDialClickListener(this, window));
		view.findViewById(R.id.more_tell_friend).setOnClickListener(new TellFriendClickListener(this, window));
		view.findViewById(R.id.more_add_user).setOnClickListener(new UserAddClickListener(this, window));
		view.findViewById(R.id.more_voicemail).setOnClickListener(new VoicemailClickListener(this, window));
		view.findViewById(R.id.more_help).setOnClickListener(new HelpClickListener(this, window));
		// Unlike the other items, the exit item's listener is not given the popup window.
		view.findViewById(R.id.more_exit).setOnClickListener(new MenuButtonClickListener(this));

		AccountConfig config = VippieApplication.getSettings();
		EditText status = (EditText) view.findViewById(R.id.more_status);
		// The field starts out showing the account's URI.
		status.setText(config.getUri());
		status.setOnClickListener(new MoreEditTextClickListener(this, status, config));

		FeatureClickListener avatarListener = new FeatureClickListener(this, view);
		view.findViewById(R.id.avatar_image).setOnClickListener(avatarListener);
		// Queues the first avatar load as soon as the popup is built.
		avatarListener.refreshAvatar();

		// Both fields are set before the popup is shown; the dismiss listener resets them.
		popupWindow = window;
		popupShowing = true;
		// Placed on the root view at the bottom-right corner and raised by the anchor's height, so
		// the popup sits just above the tab bar.
		window.showAtLocation(anchor.getRootView(), Gravity.BOTTOM | Gravity.RIGHT, 0, anchor.getHeight());
	}

	void dismissPopup(PopupWindow window) {
		// The isShowing check makes repeated calls do nothing. dismiss fires
		// MorePopupDismissListener.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/** The presence status shown in the more popup is edited in the profile's status dialog. */
	void openMyProfile(EditText text, AccountConfig config) {
		MyProfileActivity.bindStatusText(text, config, this);
	}

	void exitApp() {
		VippieApplication.exitApplication();
		// Shuts down SIP, XMPP and the notifications at application level, then closes this
		// screen.
		finish();
	}

	void openMarketPage() {
		// Opens the store page for this app's own package name.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ VippieApplication.getPackageNameValue()));
		startActivity(intent);
	}

	/** Brings up the call screen for the calls in progress. */
	void showCallFromSip(CallInfo[] allCalls, CallInfo currentCall) {
		startActivity(SipCallsManager.createOutgoingCallIntent());
	}

	/**
	 * Asks the server for the current versions; runs off the UI thread. Null when the request
	 * fails.
	 */
	String fetchHelloMessage() {
		// Three form fields are sent: os fixed to "and", the platform release, and the app's
		// version name.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("os", "and"));
		parameters.add(new BasicNameValuePair("osvn", Build.VERSION.RELEASE));
		parameters.add(new BasicNameValuePair("vvn", VippieApplication.getVersionName()));
		try {
			// Any exception, I/O errors included, is logged and turned into null, so callers must
			// handle a null reply.
			return new HttpClientHelper().post(parameters, HELLO_URL);
		} catch (Exception e) {
			Logger.warn("DialerTabsActivity: hello request failed", e);
			return null;
		}
	}

	/**
	 * Compares part by part as numbers, a missing part counting as 0: "2.9" is older than
	 * "2.10.1", and "2.10" is not older than "2.10.0".
	 */
	boolean isVersionOlder(String[] current, String[] other) {
		// Runs over the longer array, so extra parts on either side are compared against 0.
		int length = Math.max(current.length, other.length);
		for (int i = 0; i < length; i++) {
			// Parts are trimmed first. A part that is not a number makes parseInt throw
			// NumberFormatException, which reaches the caller.
			int mine = (i < current.length ? Integer.parseInt(current[i].trim()) : 0);
			int theirs = (i < other.length ? Integer.parseInt(other[i].trim()) : 0);
			if (mine != theirs) {
				// The first part that differs decides, and later parts are not read. For "3"
				// against "2.9", 3 and 2 differ at index 0, so the result is false right away.
				return mine < theirs;
			}
		}
		// Reached only when every part matches, so equal versions count as not older.
		return false;
	}

	/**
	 * A required update offers only the store and leaving the app; an optional one can be put
	 * off.
	 */
	final void showUpdateDialog(boolean required, String releaseNotes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(releaseNotes);
		if (required) {
			builder.setTitle(R.string.update_required_title);
			// Not cancelable: neither the back key nor a touch outside closes it, so one of the
			// two buttons must be chosen.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.update_button, new RetryClickListener(this));
			builder.setNegativeButton(R.string.update_exit_button, new CloseClickListener(this));
		} else {
			builder.setTitle(R.string.update_available_title);
			builder.setPositiveButton(R.string.update_button, new ReconnectClickListener(this));
			builder.setNegativeButton(R.string.update_later_button, new DismissClickListener(this));
		}
		builder.show();
	}
}

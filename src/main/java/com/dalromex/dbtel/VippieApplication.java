/*
 * Android creates one instance and runs onCreate before any screen. onCreate fills the static
 * fields that the static helpers read: the application context, the main-thread handler and the
 * log writer, so the helpers need onCreate to have run. The class also counts the resumed screens
 * reported by the base activities and, after a one-second delay, tells a single listener when the
 * app enters or leaves the foreground. The call helpers turn phone numbers and contacts into SIP
 * URIs and hand them to the SIP calls manager, the call-type chooser, the phone's own dialer or
 * the messages screen.
 */
package com.dalromex.dbtel;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dalromex.dbtel.callslog.CallLogRepository;
import com.dalromex.dbtel.contacts.ContactsRepository;
import com.dalromex.dbtel.dialer.CallTypeChooseActivity;
import com.dalromex.dbtel.features.FeatureRegistry;
import com.dalromex.dbtel.features.avatar.AvatarManager;
import com.dalromex.dbtel.messages.MessageDaoImpl;
import com.dalromex.dbtel.messages.MessagesActivity;
import com.dalromex.dbtel.service.xmpp.XmppManager;
import com.dalromex.dbtel.service.xmpp.core.XmppService;
import com.dalromex.dbtel.settings.SettingsManagerImpl;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.sip.SipManager;
import com.dalromex.dbtel.sip.SipServersManager;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.NativeLibrariesLoader;
import com.jalvatra.calllog.CallLogStore;
import com.jalvatra.contacts.Contact;
import com.jalvatra.log.FileLogStorage;
import com.jalvatra.sip.RegistrationException;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * The application: sets up logging, native libraries, the image loader and the settings at start,
 * and hands out the app's managers and the calling, messaging and registration helpers.
 */
public class VippieApplication extends Application {

	/** Log entries per batch written to the log files. */
	private static final int LOG_BATCH = 20;

	/** A pause to resume gap shorter than this does not count as leaving the app. */
	private static final long BACKGROUND_DELAY = 1000;

	/**
	 * Set once in onCreate. Every static helper that needs the platform reads appContext, so
	 * calling those helpers earlier throws NullPointerException.
	 */
	private static VippieApplication instance;
	private static Context appContext;

	/**
	 * Counts the screens between onResume and onPause. Only the lifecycle callbacks and the
	 * delayed check touch it, and both run on the main thread.
	 */
	private static int resumedActivities;
	private static boolean foreground;
	private static OnBooleanChangeListener foregroundListener;
	/**
	 * The delayed foreground checks are posted here, so they run on the main thread alongside the
	 * count updates.
	 */
	private static Handler mainHandler;

	/**
	 * volatile so that a value written on one thread is seen by the others. Each of these flags is
	 * set and read as a whole, with no read-then-write updates.
	 */
	private static volatile boolean appRunning;
	private static volatile boolean exiting;
	private static volatile boolean pendingMainStart;
	private static volatile boolean pendingSipStart;
	private static volatile boolean skipNextCall;
	private static volatile String defaultNumber;
	private static volatile boolean pushEnabled;
	/**
	 * Guarded by synchronizing on the list itself; readers only ever get copies.
	 */
	private static final ArrayList<String> pendingNumbers = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		// Created here because onActivityPaused uses it, and no screen can pause before the
		// application's onCreate.
		mainHandler = new Handler(Looper.getMainLooper());

		// Logging is set up first so that every later step can log.
		Logger.setWriter(new FileLogStorage(new File(getFilesDir(), "logs"), LOG_BATCH));
		Logger.info("VippieApplication.onCreate() version " + getVersionName());

		// Throwable is caught because a library that cannot load throws an Error, such as
		// UnsatisfiedLinkError. The failure is logged and start-up continues without the library.
		try {
			NativeLibrariesLoader.loadLibraries(this);
		} catch (Throwable e) {
			Logger.error("VippieApplication: native libraries not loaded", e);
		}

		// The image loader must be initialized before any ImageLoader display call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Registration is requested again on every start while push is turned on in the settings.
		if (SettingsManagerImpl.getInstance().isPushEnabled()) {
			requestPushRegistration();
		}
		appRunning = true;
	}

	/**
	 * Asks the push service (C2DM) for the app's registration id, which it hands to
	 * VippiePushReceiver in a REGISTRATION broadcast.
	 */
	private void requestPushRegistration() {
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTER");
		registration.setPackage("com.google.android.gsf");
		// The PendingIntent identifies the requesting app to the push service.
		registration.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		startService(registration);
	}

	public static VippieApplication getInstance() {
		return instance;
	}

	// --- context and platform ---

	public static Context getAppContext() {
		return appContext;
	}

	public static AssetManager getAssetManager() {
		return appContext.getAssets();
	}

	public static ContentResolver getAppContentResolver() {
		return appContext.getContentResolver();
	}

	public static String getPackageNameValue() {
		return appContext.getPackageName();
	}

	public static String getVersionName() {
		return DeviceInfo.getAppVersion();
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active or the connectivity service is unavailable.
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}

	public static boolean isWifiConnected() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isInternetAvailable() {
		NetworkInfo info = getActiveNetwork();
		// A connection of any network type counts.
		return info != null && info.isConnected();
	}

	// --- managers ---

	public static SettingsManagerImpl getSettings() {
		return SettingsManagerImpl.getInstance();
	}

	public static SipManager getSipManager() {
		return (SipManager) SipManager.getInstance();
	}

	public static ContactsRepository getContactsCache() {
		return ContactsRepository.getInstance();
	}

	public static MessageDaoImpl getMessagesCache() {
		return (MessageDaoImpl) MessageDaoImpl.getInstance();
	}

	public static FeatureRegistry getFeatures() {
		return FeatureRegistry.getInstance();
	}

	public static XmppManager getXmppManager() {
		return XmppManager.getInstance();
	}

	public static CallLogStore getCallsLog() {
		return CallLogRepository.getInstance();
	}

	/** The user has an account on this device (set by the log-in or sign-up). */
	public boolean isLoggedIn() {
		return getSettings().isAccountRegistered();
	}

	public AvatarManager getAvatarManager() {
		return getSipManager().getAvatarManager();
	}

	public SipClient getSipClient() {
		return getSipManager().getAudioPlayer();
	}

	public SipContactsSync getSipContactsSync() {
		return getSipManager().getContactsSync();
	}

	// --- registration and app state ---

	/** Opens SIP, which registers the account, and starts XMPP when it is enabled. */
	public static void registerAndConnect() {
		Logger.info("VippieApplication.registerAndConnect()");
		// Passes false here, where reconnect passes true.
		getSipManager().open(false);
		// XMPP is started only when it is enabled in the settings.
		if (getSettings().isXmppEnabled()) {
			appContext.startService(new Intent(appContext, XmppService.class));
		}
	}

	/** Unregisters SIP and stops XMPP. */
	public static void unregisterAll() {
		Logger.info("VippieApplication.unregisterAll()");
		try {
			// A failed SIP unregistration is logged and does not stop the XMPP shutdown below.
			getSipManager().unregister();
		} catch (RegistrationException e) {
			Logger.warn("VippieApplication: unregister failed", e);
		}
		appContext.stopService(new Intent(appContext, XmppService.class));
	}

	public static void reconnect() {
		getSipManager().open(true);
	}

	/** The next getSettings() reads the stored settings afresh. */
	public static void reloadSettings() {
		SettingsManagerImpl.resetInstance();
	}

	/** An account is stored on this device. */
	public static boolean isRegisterPossible() {
		SettingsManagerImpl settings = getSettings();
		String login = settings.getHost();
		// Needs the registered flag and a non-empty host value; a null or empty host gives false.
		return settings.isAccountRegistered() && login != null && login.length() > 0;
	}

	/** The device is online and SIP has not been stopped. */
	public static boolean isAutoRegisterPossible() {
		return isInternetAvailable() && !getSipManager().isStopped();
	}

	public static void setAppRunning(boolean running) {
		appRunning = running;
	}

	public static void setExiting(boolean value) {
		exiting = value;
	}

	public static void setPendingMainStart(boolean pending) {
		pendingMainStart = pending;
	}

	/** True after a log-out: the next start goes through the registration screens again. */
	public static boolean isPendingMainStart() {
		return pendingMainStart;
	}

	public static void setPendingSipStart(boolean pending) {
		pendingSipStart = pending;
	}

	/** Lets the SIP account be woken by push while SIP is down. */
	public static void enablePush() {
		if (!pushEnabled)
			Logger.info("VippieApplication: push enabled");
		pushEnabled = true;
	}

	public static void disablePush() {
		if (pushEnabled)
			Logger.info("VippieApplication: push disabled");
		pushEnabled = false;
	}

	/** Closes SIP and XMPP and removes the app's notifications. */
	public static void exitApplication() {
		Logger.info("VippieApplication.exitApplication()");
		appRunning = false;
		getSipManager().close();
		appContext.stopService(new Intent(appContext, XmppService.class));
		NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted.
		if (nm != null)
			nm.cancelAll();
	}

	/** Message ids already shown from a push, so the SIP copy is not notified again. */
	public static void addPendingNumber(String messageId) {
		synchronized (pendingNumbers) {
			// Duplicates are skipped, so a single remove call clears an id.
			if (!pendingNumbers.contains(messageId))
				pendingNumbers.add(messageId);
		}
	}

	public static void removePendingNumber(String messageId) {
		synchronized (pendingNumbers) {
			// remove(Object) drops the first matching entry and ignores an id that is not in the
			// list.
			pendingNumbers.remove(messageId);
		}
	}

	public static ArrayList<String> getPendingNumbers() {
		synchronized (pendingNumbers) {
			// Returns a copy, so callers can iterate over it while other threads add or remove
			// ids.
			return new ArrayList<String>(pendingNumbers);
		}
	}

	// --- foreground tracking, fed by the base activities ---

	public static void setForegroundListener(OnBooleanChangeListener listener) {
		foregroundListener = listener;
	}

	public static boolean isForeground() {
		return foreground;
	}

	static void onActivityResumed() {
		// Counted before setForeground runs, so the app is in the foreground from the moment any
		// screen resumes.
		resumedActivities++;
		setForeground(true);
	}

	static void onActivityPaused() {
		// Foreground ends only if no screen resumes within BACKGROUND_DELAY. Moving from screen A
		// to screen B pauses A (count 1 to 0) and then resumes B (0 to 1). The check a second
		// later sees 1 and does nothing.
		resumedActivities--;
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the count when the check runs, not the value it had at pause time.
				if (resumedActivities <= 0)
					setForeground(false);
			}
		}, BACKGROUND_DELAY);
	}

	private static void setForeground(boolean value) {
		// A resume that finds the app already in the foreground fires nothing.
		if (foreground != value) {
			foreground = value;
			// Copied into a local so that a concurrent setForegroundListener(null) cannot clear it
			// between the null check and the call.
			OnBooleanChangeListener listener = foregroundListener;
			if (listener != null)
				listener.onChanged(value);
		}
	}

	// --- calls and messages ---

	/** Places a SIP call: mode 2 asks for video, any other mode is a voice call. */
	public static void makeSipCallWithMode(Context context, SipUri uri, int mode) {
		Logger.info("VippieApplication: call " + uri + " mode " + mode);
		// A skip request set earlier through setSkipNextCall is cleared by every SIP call placed
		// here.
		skipNextCall = false;
		// Only mode 2 sets the video flag; modes 0 and 1 both dial a voice call.
		getSipManager().getCallsManager().dial(uri, mode == 2);
	}

	/** Places a SIP call, voice when voice is true, video otherwise. */
	public static void makeSipCall(Context context, SipUri uri, boolean voice) {
		// voice maps to mode 1 and video to mode 2.
		makeSipCallWithMode(context, uri, voice ? 1 : 2);
	}

	/** Places the paid voice call to an "int" number without asking how to call. */
	public static void callDirect(Context context, SipUri uri) {
		makeSipCallWithMode(context, uri, 1);
	}

	/** The next call is placed as it is, without the chooser or the call interception. */
	public static void setSkipNextCall(boolean skip) {
		skipNextCall = skip;
	}

	/** The call-through access number, dialled natively by the app itself. */
	public static void setDefaultNumber(String number) {
		defaultNumber = number;
	}

	/** Lets the user choose between a VoIP-out call and call-through for the number in the URI. */
	public static void callWithChooser(Context context, SipUri uri) {
		String user = uri.getUser();
		// Strips a leading "int": the user "int48123" gives "48123". Other users pass through
		// unchanged, and null stays null.
		String number = user != null && user.startsWith("int") ? user.substring(3) : user;
		Intent intent = new Intent(context, CallTypeChooseActivity.class);
		intent.putExtra("EXTRA_NUMBER", number);
		// Starting an activity from a context that is not an activity requires NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Dials the number on the phone's own line. */
	public static void placeCall(String number) {
		// The number is URI-encoded, so characters such as '#' and spaces survive inside the tel:
		// URI. ACTION_CALL needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:" + android.net.Uri.encode(number)));
		// NEW_TASK is needed because the application context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/** Mode 2 opens the conversation with the URI, any other mode calls it. */
	public static void handleUri(Context context, SipUri uri, int mode) {
		if (mode == 2)
			openMessagesFor(context, uri);
		else
			makeSipCallWithMode(context, uri, mode);
	}

	/**
	 * Mode 1 calls the contact's selected number: an app user for free over SIP, other numbers
	 * through the chooser. Mode 2 always asks how to call.
	 */
	public static void handleContact(Activity activity, Contact contact, int mode) {
		// The contact must have a selected number; the user part of its URI is the raw number.
		String number = contact.getSelectedNumber().getUri().getUser();
		String normalized = SipContactsSync.normalizeNumber(number);
		// The owner's login is looked up by the normalized number, not the raw one.
		String login = getSipManager().getContactsSync().getVippieNumber(normalized);
		// Mode 1 with a known login places a voice call to that login. Mode 1 without a login, and
		// mode 2 always, go to the chooser with "int" plus the normalized number, and
		// callWithChooser strips the "int" again.
		if (mode == 1 && login != null && login.length() > 0) {
			// The raw number becomes the display name, and withHostForUser picks the server for
			// the login.
			makeSipCallWithMode(activity, withHostForUser(SipUri.create(login, "", number, "")), 1);
		} else {
			callWithChooser(activity, SipUri.create("int" + normalized, "", number, ""));
		}
	}

	/** Opens the conversation with the URI's user; its display name is the shown address. */
	public static void openMessagesFor(Context context, Uri uri) {
		String display = uri.getDisplayName();
		Intent intent = new Intent(context, MessagesActivity.class);
		// An empty or null display name falls back to the URI's user.
		MessagesActivity.setAddressExtra(intent, display != null && display.length() > 0 ? display : uri.getUser());
		MessagesActivity.setLoginExtra(intent, uri.getUser());
		MessagesActivity.setMessagesTypeExtra(intent, 0);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The URI with the SIP server that serves its user. */
	public static SipUri withHostForUser(SipUri uri) {
		String user = uri.getUser();
		// The host comes from SipServersManager for this user; the display name and params are
		// kept.
		return SipUri.create(user, SipServersManager.findServerForNumber(user), uri.getDisplayName(), uri.getParams());
	}

	/** A phone number URI becomes the URI of the app user who owns that number, when known. */
	public static SipUri resolveSipUri(SipUri uri) {
		String login = getSipManager().getContactsSync().getVippieNumber(uri.getUser());
		// With no known owner the URI is returned unchanged, domain included.
		if (login == null || login.length() == 0)
			return uri;
		// Only the user changes; the domain, display name and params are carried over.
		return SipUri.create(login, uri.getDomain(), uri.getDisplayName(), uri.getParams());
	}

	/** Normalizes the URI's number, and with lookup set, puts the owner's login in its place. */
	public static SipUri normalizeUri(SipUri uri, boolean lookup) {
		SipUri normalized = SipUri.create(SipContactsSync.normalizeNumber(uri.getUser()), uri.getDomain(),
				uri.getDisplayName(), uri.getParams());
		// With lookup set, the normalized number is the key for the owner lookup, as in
		// handleContact.
		return lookup ? resolveSipUri(normalized) : normalized;
	}

	/** Keeps the digits and '+', '*', '#': "+48 (12) 345" becomes "+4812345". */
	public static String stripNonDialChars(String number) {
		// null gives null. An input with no dialable characters gives an empty string.
		if (number == null)
			return null;
		StringBuilder sb = new StringBuilder(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#')
				sb.append(c);
		}
		return sb.toString();
	}

	/** The contact name for a number or address, otherwise the number itself. */
	public static String getContactDisplayName(String number) {
		// A null number returns null without any lookup.
		return number != null ? resolveContactName(getContactsCache().findContactByNumber(number, true), number) : null;
	}

	public static String resolveContactName(Contact contact, String fallback) {
		// A null contact, or one whose name is null or empty, gives the fallback.
		if (contact != null && contact.getName() != null && contact.getName().length() > 0)
			return contact.getName();
		return fallback;
	}
}

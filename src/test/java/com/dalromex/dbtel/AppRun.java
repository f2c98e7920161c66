package com.dalromex.dbtel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.android.providers.media.MediaProvider;
import com.dalromex.dbtel.dialer.SplashActivity;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.stubs.Servers;
import com.dalromex.stubs.api.ApiServer;
import com.google.android.gsf.PushRegistrationService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric the way Android runs it: the Application named in the manifest, then
 * the launcher activity, then each activity and service that the app starts (back, finish and
 * results included), while the replacement of the provider's HTTP API (stubs/) answers the app's
 * requests and the SIP stack stand-in answers the engine.
 */
public final class AppRun {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final List<Intent> sentOut = new ArrayList<Intent>();
	private final List<Intent> started = new ArrayList<Intent>();
	private static ContactsProvider contacts;
	private static MediaProvider media;
	private static boolean pushInstalled;

	/** One activity on the back stack, with the request it was started for. */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private AppRun() {
	}

	/** The HTTP API replacement, started once for the whole test run. */
	public static ApiServer api() {
		return Servers.api();
	}

	/**
	 * The phone's contacts database (stubs/ stand-in for the device's contacts provider), registered
	 * on first use as the device has it; a test may fill it before the launch.
	 */
	public static ContactsProvider contacts() {
		if (contacts == null) {
			contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		}
		return contacts;
	}

	/**
	 * The phone's media store (stubs/ stand-in for the device's media provider), registered on first
	 * use as the device has it; a test playing the camera or gallery puts its pictures in it.
	 */
	public static MediaProvider media() {
		if (media == null) {
			media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		}
		return media;
	}

	/**
	 * Google's push service (stubs/ stand-in), installed as the device has it: the app's request
	 * for a registration id goes to it.
	 */
	public static void push() {
		if (pushInstalled) {
			return;
		}
		pushInstalled = true;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName service = new ComponentName("com.google.android.gsf", PushRegistrationService.class.getName());
		pm.addServiceIfNotPresent(service);
		pm.addIntentFilterForService(service, new IntentFilter("com.google.android.c2dm.intent.REGISTER"));
	}

	/** Starts the app from its launcher, as a tap on its icon does. */
	public static AppRun launch() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
	}

	/** Starts the app with the intent another app sends it (e.g. a tel: CALL), as Android resolves it. */
	public static AppRun start(Intent intent) {
		prepare();
		AppRun run = new AppRun();
		run.show(intent, -1);
		return run.settle();
	}

	/** The device and servers that a start of the app finds. */
	private static void prepare() {
		if (Boolean.getBoolean("app.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		api();
		contacts();
		media();
		push();
		// the SIP server is this machine, where the stack stand-in answers
		SettingsStore settings = VippieApplication.getSettings().getAccountSettings();
		settings.getSetting("settings_key_sip_server").setStringValue("127.0.0.1");
		settings.save();
		// the app's sounds (dial tone, ringing) play for an hour each on the silent device
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/**
	 * Starts the app signed in with an account made on the API replacement for the number: the
	 * number's sign-up with its activation code, and the credentials stored in the settings the way
	 * the registration screens store them. The intro counts as seen.
	 */
	public static AppRun launchSignedIn(String countryCode, String number) throws Exception {
		storeAccount(countryCode, number);
		return launch();
	}

	/** Starts the app signed in as launchSignedIn does, and waits until its SIP account is registered. */
	public static AppRun launchRegistered(String countryCode, String number) throws Exception {
		return launchSignedIn(countryCode, number).waitFor("SIP registration",
				() -> VippieApplication.getSipManager().isRegistered());
	}

	/**
	 * Makes the number's account on the API replacement and stores it in the settings as
	 * launchSignedIn does, without starting anything.
	 */
	public static void storeAccount(String countryCode, String number) throws Exception {
		String[] login = signUp(countryCode, number);
		SettingsStore settings = VippieApplication.getSettings().getAccountSettings();
		settings.getSetting("settings_key_user_name").setStringValue(login[0]);
		settings.getSetting("settings_key_password").setStringValue(login[1]);
		settings.getSetting("settings_key_first_run").setBooleanValue(false);
		settings.getSetting("settings_key_registered").setBooleanValue(true);
		settings.getSetting("settings_key_country_code").setStringValue(countryCode);
		settings.getSetting("settings_key_display_name").setStringValue(number);
		settings.getSetting("was_intro").setBooleanValue(true);
		settings.save();
	}

	/**
	 * Hands the app a broadcast that the system sends (such as BOOT_COMPLETED) while none of its
	 * screens is up, and runs what its receivers start.
	 */
	public static AppRun broadcast(Intent intent) {
		prepare();
		AppRun run = new AppRun();
		run.app.sendBroadcast(intent);
		return run.settle();
	}

	/** Signs the number up on the API replacement; returns its SIP login and password. */
	public static String[] signUp(String countryCode, String number) throws Exception {
		api();
		String full = countryCode + number;
		String udid = "udid-" + full;
		String reply = post("https://api.service.example//register.ashx", "cc", countryCode, "pn", full,
				"udid", udid, "code", "-1");
		if (!"201".equals(reply)) {
			fail("sign-up of " + full + " answered " + reply);
		}
		String code = api().lastActivationCode(full);
		assertNotNull("activation code of " + full, code);
		// the app sends the password it made for the account with the code; the reply is the login
		String password = "pw" + full;
		String login = post("https://api.service.example//register.ashx", "cc", countryCode, "pn", full, "udid", udid,
				"p", password, "code", code);
		return new String[] { login, password };
	}

	private static String post(String url, String... fields) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		return new HttpClientHelper().post(params, url);
	}

	/** The activity on top. */
	public Activity screen() {
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T screen(Class<T> type) {
		Activity top = screen();
		if (!type.isInstance(top)) {
			fail("expected " + type.getSimpleName() + " on top, found " + (top == null ? "nothing" : top.getClass().getName())
					+ "\n" + texts());
		}
		return (T) top;
	}

	/**
	 * Lets the app run as a user waits a moment: the main looper's work falling due within the next
	 * three seconds, the app's background threads, and the activities and services it starts, until
	 * it is quiet (at most ten seconds of the app's clock). Longer timeouts pass only when a test
	 * asks (idle).
	 */
	public AppRun settle() {
		int quiet = 0;
		long waited = 0;
		for (int i = 0; i < 400 && quiet < 8 && waited < 10000; i++) {
			long next = ShadowLooper.getShadowMainLooper().getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
			long advance = next > 0 && next <= 3000 ? next : 50;
			boolean busy = step(advance) || advance > 50;
			waited += advance;
			quiet = busy ? 0 : quiet + 1;
		}
		return this;
	}

	/** Moves the app's clock on by the given time, doing what falls due, then settles. */
	public AppRun idle(long millis) {
		for (long done = 0; done < millis; done += 100) {
			step(Math.min(100, millis - done));
		}
		return settle();
	}

	/** Settles until the condition holds, for up to twenty seconds of real time. */
	public AppRun waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what + "\n" + texts());
			}
			step(50);
		}
		return settle();
	}

	private boolean step(long fakeMillis) {
		boolean busy = !ShadowLooper.getShadowMainLooper().isIdle();
		ShadowLooper.idleMainLooper(fakeMillis, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowApplication shadowApp = shadowOf(app);
		Intent service;
		while ((service = shadowApp.getNextStartedService()) != null) {
			startService(service);
			busy = true;
		}
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
			shadowApp.getNextStartedActivity();
			this.started.add(started.intent);
			show(started.intent, started.requestCode);
			busy = true;
		}
		while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
			close();
			busy = true;
		}
		return busy;
	}

	private void show(Intent intent, int requestCode) {
		Class<? extends Activity> type = resolve(intent);
		if (type == null) {
			// another app's screen (browser, dialer, mail): Android would leave this app here
			sentOut.add(intent);
			return;
		}
		Screen below = stack.peek();
		if (below != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && below.requestCode >= 0
				&& below.controller.get().isFinishing()) {
			// the finishing screen hands the request it was started for on to the new one
			stack.pop();
			below.controller.pause().stop().destroy();
			requestCode = below.requestCode;
			below = stack.peek();
		}
		if (below != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (Screen s : stack) {
				if (s.controller.get().getClass() == type) {
					while (stack.peek() != s) {
						Screen top = stack.pop();
						top.controller.pause().stop().destroy();
					}
					s.controller.newIntent(intent);
					s.controller.restart().resume();
					return;
				}
			}
		}
		if (below != null) {
			below.controller.pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.push(new Screen(controller, intent, requestCode));
		controller.setup();
	}

	private void close() {
		Screen top = stack.pop();
		ShadowActivity shadow = shadowOf(top.controller.get());
		top.controller.pause().stop().destroy();
		Screen below = stack.peek();
		if (below != null) {
			if (top.requestCode >= 0) {
				Activity asker = below.controller.get();
				// the main tabs (an ActivityGroup) ask for nothing themselves: their tab screen asked, and
				// Android hands the result to it
				if (asker instanceof android.app.ActivityGroup
						&& ((android.app.ActivityGroup) asker).getLocalActivityManager().getCurrentActivity() != null) {
					asker = ((android.app.ActivityGroup) asker).getLocalActivityManager().getCurrentActivity();
				}
				// the request code the screen was started with, also one handed on with FLAG_ACTIVITY_FORWARD_RESULT
				shadowOf(asker).callOnActivityResult(top.requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			below.controller.restart().resume();
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> resolve(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
				return null;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			return (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			// another app's service (the push service), as Android resolves it
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null || info.serviceInfo == null) {
				return;
			}
			component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
		}
		ServiceController<? extends Service> controller = services.get(component.getClassName());
		if (controller == null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
				controller = Robolectric.buildService(type, intent).create();
			} catch (ClassNotFoundException e) {
				return;
			}
			services.put(component.getClassName(), controller);
			// the binder answers the app's bindService; a service that binds nothing leaves it alone
			android.os.IBinder binder = controller.get().onBind(intent);
			if (binder != null) {
				shadowOf(app).setComponentNameAndServiceForBindService(component, binder);
			}
		}
		controller.withIntent(intent).startCommand(0, services.size());
	}

	/** Opens the more popup from the main tabs' fifth tab and clicks its item with the id. */
	public AppRun more(int id) {
		DialerTabsActivity tabs = screen(DialerTabsActivity.class);
		if (!tabs.popupShowing) {
			click(R.id.tab_more);
		}
		return press(tabs.popupWindow.getContentView().findViewById(id));
	}

	/** The intents the app sent to other apps (browser, phone's contacts app...), oldest first. */
	public List<Intent> sentOut() {
		return sentOut;
	}

	/** Every activity intent the app started (its own screens and other apps'), oldest first. */
	public List<Intent> started() {
		return started;
	}

	/**
	 * The other app that the last intent sent out went to (camera, gallery...) finishes with the
	 * result; the top screen, which asked for it, receives it.
	 */
	public AppRun answer(int resultCode, Intent data) {
		shadowOf(screen()).receiveResult(sentOut.get(sentOut.size() - 1), resultCode, data);
		return settle();
	}

	/** Turns the phone to landscape: the top screen is made again, as Android does on rotation. */
	public AppRun rotate() {
		RuntimeEnvironment.setQualifiers("+land");
		// the screen made again is shown as Android shows it
		stack.peek().controller.configurationChange().visible();
		return settle();
	}

	/** Presses back on the top screen. */
	public AppRun back() {
		screen().onBackPressed();
		return settle();
	}

	/** Clicks the view with the id on the top screen (or its dialog). */
	public AppRun click(int id) {
		return press(view(id));
	}

	/** Clicks the view, as a finger can only where it is shown and enabled; a switch or check box toggles. */
	public AppRun press(View view) {
		clickOnce(view);
		return settle();
	}

	private void clickOnce(View view) {
		if (!reachable(view).performClick() && !(view instanceof android.widget.Checkable)) {
			fail(name(view) + " took no click\n" + texts());
		}
	}

	/**
	 * Clicks the views with the ids one right after the other, as a user does where a tap shows
	 * controls for a moment only (over a video).
	 */
	public AppRun clickInTurn(int... ids) {
		for (int id : ids) {
			clickOnce(view(id));
			ShadowLooper.idleMainLooper();
		}
		return settle();
	}

	/** Holds a finger on the view (a long click). */
	public AppRun longPress(View view) {
		if (!reachable(view).performLongClick()) {
			fail(name(view) + " took no long click\n" + texts());
		}
		return settle();
	}

	/** Touches the view with the id and lifts the finger, as on keys that act on touch (the dial pads). */
	public AppRun tap(int id) {
		return touch(view(id), 1, 1);
	}

	/** Touches the view at the point and lifts the finger. */
	public AppRun touch(View view, float x, float y) {
		reachable(view);
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		return settle();
	}

	/** Opens the screen's options menu and picks its item with the id, which must be shown and enabled there. */
	public AppRun menu(Activity screen, int id) {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		android.view.MenuItem item = menu.findItem(id);
		if (item == null || !item.isVisible() || !item.isEnabled()) {
			fail("menu item " + app.getResources().getResourceEntryName(id) + " is not offered\n" + texts());
		}
		screen.onOptionsItemSelected(item);
		return settle();
	}

	/** Taps the list's row at the position. */
	public AppRun pick(AdapterView<?> list, int position) {
		reachable(list);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row != null) {
			reachable(row);
		}
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return settle();
	}

	/** Types the text into the field with the id, in place of what it held. */
	public AppRun type(int id, String text) {
		return type((TextView) view(id), text);
	}

	/** Types the text into the field, in place of what it held. */
	public AppRun type(TextView field, String text) {
		reachable(field).setText(text);
		return this;
	}

	/** The view, failing with the screen's texts when a finger can't reach it: hidden or disabled. */
	private <T extends View> T reachable(T view) {
		if (view == null || !view.isShown() || !view.isEnabled()) {
			fail((view == null ? "no view" : name(view) + (view.isShown() ? " is disabled" : " is not shown")) + "\n" + texts());
		}
		return view;
	}

	private String name(View view) {
		try {
			return app.getResources().getResourceEntryName(view.getId());
		} catch (android.content.res.Resources.NotFoundException e) {
			return view.toString();
		}
	}

	/** The view with the id in the showing dialog or popup, else on the top screen; a shown one first. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		List<View> roots = new ArrayList<View>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			roots.add(dialog.getWindow().getDecorView());
		}
		android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			roots.add(popup.getContentView());
		}
		roots.add(screen().getWindow().getDecorView());
		if (screen() instanceof android.app.ActivityGroup) {
			// a tab's screen is a window of its own inside the group's view
			Activity tab = ((android.app.ActivityGroup) screen()).getLocalActivityManager().getCurrentActivity();
			if (tab != null) {
				roots.add(tab.getWindow().getDecorView());
			}
		}
		for (boolean shownOnly : new boolean[] { true, false }) {
			for (View root : roots) {
				View view = find(root, id, shownOnly);
				if (view != null) {
					return (T) view;
				}
			}
		}
		fail("no view " + app.getResources().getResourceEntryName(id) + " on " + screen().getClass().getName() + "\n" + texts());
		return null;
	}

	private static View find(View view, int id, boolean shownOnly) {
		if (shownOnly && view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id, shownOnly);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts the user sees: the top screen, a dialog over it, and the last toast. */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		Activity top = screen();
		sb.append("[").append(top == null ? "no screen" : top.getClass().getName()).append("]\n");
		if (top != null) {
			collect(top.getWindow().getDecorView(), sb);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			sb.append("[dialog]\n");
			collect(dialog.getWindow().getDecorView(), sb);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			sb.append("[toast] ").append(toast).append('\n');
		}
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				sb.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Draws the top screen (and a dialog over it) into a PNG file. Needs GraphicsMode NATIVE. */
	public File capture(File file) throws Exception {
		View root = screen().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			View over = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
			over.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}

/*
 * Runs as a foreground service that owns the SIP wrapper held in SipManager2, holds Wi-Fi locks
 * while that wrapper is initialized and keeps an ongoing notification. A start command either
 * updates the notification or schedules init. Init, deinit and finish requests are queued as
 * messages 1, 2 and 3 on a ServiceHandler bound to a private HandlerThread's looper. The schedule
 * methods keep these messages consistent: an INIT that arrives while a DEINIT is queued waits in
 * initPending until deinit re-sends it, and FINISH is removed by a new INIT or skipped while INIT
 * is queued. Binding hands out a single CallServiceStub.
 */
package com.dalromex.dbtel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;

import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.sip.CallServiceStub;
import com.dalromex.dbtel.service.sip.SipException;
import com.dalromex.dbtel.service.sip.SipManager2;
import com.dalromex.dbtel.util.ForegroundNotifier;
import com.jalvatra.audio.AudioController;
import com.jalvatra.util.Logger;

public class SipService extends Service {
	
	/**
	 * Action the receiver registered during init listens for; createDeinitIntent builds a
	 * broadcast with it.
	 */
	static final String DEINIT_ACTION = SipService.class.getName() + ".SERVICE_DEINIT";
	
	/**
	 * Start-command action that makes onStartCommand update the notification instead of scheduling
	 * init.
	 */
	private static final String SHOW_NOTIFICATION_ACTION = SipService.class.getName() + ".SHOW_NOTIFICATION";
	/**
	 * Static, so the locks belong to the process rather than to one service instance. A null field
	 * lets acquireWifiLocks create a fresh lock.
	 */
	private static WifiManager.WifiLock fullWifiLock;
	private static WifiManager.WifiLock highPerfWifiLock;

	/**
	 * The same binder instance is returned to every client from onBind.
	 */
	private final CallServiceStub binder = new CallServiceStub();

	private ServiceHandler handler;
	private HandlerThread handlerThread = null;
	private AudioController connectivityMonitor;
	private ForegroundNotifier notificationHelper;

	/**
	 * Set when INIT is requested while a DEINIT message is still queued. deinit consumes it, and
	 * scheduleDeinit clears it.
	 */
	private boolean initPending;
	/**
	 * Non-null only while registered; the register and unregister helpers check for null so
	 * neither runs twice.
	 */
	private BroadcastReceiver deinitReceiver;
	
	/**
	 * Builds a DEINIT_ACTION broadcast carrying the given delay as the int extra "delay".
	 */
	public static Intent createDeinitIntent(int delay) {
		Intent intent = new Intent(DEINIT_ACTION);
		intent.putExtra("delay", delay);
		return intent;
	}
	
	/**
	 * Delivers the notification details to the service as a start command, which also starts the
	 * service if it is not running. Null strings and a null bundle are left out of the intent. The
	 * activity argument is a class name that showNotification loads with Class.forName.
	 */
	public static void startNotification(Context context, int iconResId, String title, 
			String text, String tickerText, String activity, int activityFlags, Bundle activityExtras) {
		Intent intent = new Intent(context, SipService.class);
		intent.setAction(SHOW_NOTIFICATION_ACTION);
		intent.putExtra("icon_res_id", iconResId);
		if(title != null) {
			intent.putExtra("title", title);
		}
		if(text != null) {
			intent.putExtra("text", text);
		}
		if(tickerText != null) {
			intent.putExtra("ticker_text", tickerText);
		}
		if(activity != null) {
			intent.putExtra("activity", activity);
		}
		intent.putExtra("activity_flags", activityFlags);
		if(activityExtras != null) {
			intent.putExtra("activity_extras", activityExtras);
		}
		
		context.startService(intent);
	}
	
	/**
	 * Reads back the extras written by startNotification and hands them to
	 * ForegroundNotifier.startForeground. A missing icon falls back to icon_inactive and missing
	 * flags fall back to 0. Any throwable, such as a class name that cannot be loaded, is logged
	 * and no new notification is shown.
	 */
	private void showNotification(Intent intent) {
		try {
			// obtain data from the intent
			int iconResId = intent.getIntExtra("icon_res_id", R.drawable.icon_inactive);
			String title = intent.getStringExtra("title");
			String text = intent.getStringExtra("text");
			String tickerText = intent.getStringExtra("ticker_text");
			Class activity = Class.forName(intent.getStringExtra("activity"));
			int activityFlags = intent.getIntExtra("activity_flags", 0);
			Bundle activityExtras = intent.getBundleExtra("activity_extras");
			
			// start notification
			notificationHelper.startForeground(iconResId, title, text, tickerText,
					activity, activityFlags, activityExtras);
		} catch (Throwable e) {
			Logger.warningThrowable("SipService show notification error: " + e, e);
		}
	}
	
	private void registerDeinitReceiver() {
		// check if receiver has been already created
		if(deinitReceiver == null) {
			try {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(DEINIT_ACTION);
				deinitReceiver = new ServiceReceiver(this);
				// On failure the field is reset to null so a later init can try again.
				registerReceiver(deinitReceiver, intentFilter);
			} catch (Exception e) {
				Logger.error("SipService error while registering receiver");
				deinitReceiver = null;
			}
		}
	}
	
	private void unregisterDeinitReceiver() {
		if(deinitReceiver != null) {
			try {
				unregisterReceiver(deinitReceiver);
			} catch (Exception e) {
				Logger.error("SipService error while unregistering receiver");
			}
			// Cleared even when unregistering throws, so the next init registers a new receiver.
			deinitReceiver = null; 
		}
	}

	/**
	 * Puts the service in the foreground, installs the crash handler, then creates the handler
	 * thread and its handler, which the schedule methods need.
	 */
	@Override
	public synchronized void onCreate() {
		Logger.info("SipService: onCreate pid: " + android.os.Process.myPid());
		super.onCreate();
		
		notificationHelper = new ForegroundNotifier(this);
		String appName = getString(R.string.app_name);
		// Goes foreground at once with the inactive icon, the app name, empty text and
		// DialerTabsActivity as the target activity.
		notificationHelper.startForeground(R.drawable.icon_inactive, appName, "", null, DialerTabsActivity.class, 0, null);

		installCrashHandler();

		// start handler thread
		if (handlerThread == null) {
			// Created only when the field is null. onDestroy quits the thread and nulls the field,
			// so a later onCreate makes a new one.
			handlerThread = new HandlerThread("SipServiceThread", 0);
			handlerThread.start();
		}

		// Messages sent to this handler are processed on the background thread's looper, not on
		// the main thread.
		handler = new ServiceHandler(this, handlerThread.getLooper());
	}
	
	/**
	 * Schedules initialization of the SIP wrapper.
	 * Message codes: 1 - INIT, 2 - DEINIT, 3 - FINISH.
	 */
	private synchronized void scheduleInit() {
		// check if "finish" was scheduled and remove this request
		if(handler.hasMessages(3)) {
			// Dropping a queued FINISH keeps the service from finishing right after a new start
			// request.
			Logger.debug("SipService removed FINISH requests");
			handler.removeMessages(3);
		}
		// check if deinit message is pending
		if(handler.hasMessages(2)) {
			// set INIT pending - it will start after DEINIT finish
			initPending = true;
			// For example, with DEINIT queued, a start command only sets this flag. When deinit
			// runs, it clears the flag and calls scheduleInit again, which then sends INIT.
			Logger.debug("SipService INIT will be scheduled after pending DEINIT will be finished");
		} else {
			// schedule init
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Schedules deinitialization of the SIP wrapper.
	 */
	synchronized void scheduleDeinit(int delay) {
		Logger.debug("SipService scheduling DEINIT - delay:" + delay);
		// A newer DEINIT request cancels any INIT that was waiting on the previous one.
		initPending = false;
		if(!handler.hasMessages(2)) {
			// Only one DEINIT is queued at a time; a second request keeps the first one's delay
			// rather than resetting it.
			handler.sendEmptyMessageDelayed(2, delay);
			Logger.debug("SipService scheduled DEINIT");
		} else {
			Logger.error("SipService DEINIT already scheduled");
		}
	}
	
	/**
	 * Finish service.
	 */
	synchronized final void scheduleFinish() {
		Logger.debug("SipService scheduling FINISH");
		// check if there are no INIT messages
		if(!handler.hasMessages(1)) {
			// FINISH is sent only when no INIT is queued, so a queued start is not undone.
			handler.sendEmptyMessage(3);
			Logger.debug("SipService scheduled finish");
		} else {
			Logger.debug("SipService FINISH not scheduled because of pending INIT");
		}
	}

	private void installCrashHandler() {
		// The previous default handler is passed to ServiceExceptionHandler, which replaces it as
		// the process-wide default.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new ServiceExceptionHandler(this, handler));
	}
	
	/**
	 * Reads static SipManager2 state, so the result reflects the wrapper, not this service
	 * instance.
	 */
	private synchronized boolean isInited() {
		return SipManager2.isInited();
	}

	@Override
	public void onDestroy() {
		Logger.verbose("SipService: onDestroy");
		// deinit runs directly on the calling thread here, so the wrapper is released before
		// foreground stops and the thread quits.
		deinit();
		notificationHelper.stopForeground();
		// Quitting the looper discards any messages still queued on it.
		handlerThread.quit();
		handlerThread = null;
		super.onDestroy();
		Logger.verbose("SipService: onDestroy finished");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.verbose("SipService: onBind: " + intent);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.verbose("SipService: onUnbind: " + intent);
		return super.onUnbind(intent);
	}
	
	private boolean handleNotificationIntent(Intent intent) {
		if(intent != null) {
			String action = intent.getAction();
			if(SHOW_NOTIFICATION_ACTION.equals(action)) {
				showNotification(intent);
				return true;
			}
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Logger.verbose("SipService: onStartCommand: " + intent);
			// A notification intent never schedules init. Any other intent, including the null
			// intent a sticky restart delivers, schedules INIT.
			if(!handleNotificationIntent(intent)) {
				scheduleInit();
			}
		} catch(Exception e) {
			Logger.error("SipService: onStartCommand error: " + e);
		}
		// START_STICKY asks the system to recreate the service after it is killed and to call
		// onStartCommand again.
		return START_STICKY;
	}
	
	/**
	 * Stops SIP wrapper.
	 */
	final void deinit() {
		try {
			// Wi-Fi locks are released first, even when the wrapper is not initialized.
			releaseWifiLocks();
			Logger.debug("SipService deiniting...");
			// if service is not yet deinited
			if(isInited()) {
				// unregister deinit receiver
				unregisterDeinitReceiver();

				// release stops the connectivity monitor, releases SipManager2, then switches push
				// on or off.
				release();
				Logger.debug("SipService deinited");
			} else {
				Logger.warning("SipService deinit skipped - service not inited");
			}
			
			// if there is pending init
			if(initPending) {
				Logger.debug("SipService scheduling waiting INIT");
				// The flag is cleared before the call, so the deferred INIT is sent only once.
				initPending = false;
				scheduleInit();
			}
		} catch (Exception e) {
			Logger.error("SipService: Error while deiniting:" + e);
		}
	}
	
	
	/**
	 * Create SIP wrapper and initialize it.
	 */
	final void init() {
		// The context is set on every call, even when the wrapper is already initialized.
		SipManager2.setContext(this);
		try {
			// check if service is already inited
			if (!isInited()) {
				Logger.verbose("SipService: Initializing...");
				// Locks and the receiver are set up before the wrapper is created. A SipException
				// from the wrapper steps skips the monitor start and the SERVICE_INITED broadcast
				// and is only logged.
				acquireWifiLocks();
				// register deinit receiver - it will perform deinit if necessary
				registerDeinitReceiver();
				// create sip wrapper instance
				SipManager2.createWrapper();
				// perform wrapper init
				SipManager2.init3(getApplicationContext());
				// start connectivity monitor
				startConnectivityMonitor();
				
				Logger.info("SipService: Initialized");
				// Broadcasts are posted to the handler thread rather than sent inline.
				broadcastAction("com.dalromex.dbtel.SERVICE_INITED");
			} else {
				Logger.warning("SipService: Already inited");
				broadcastAction("com.dalromex.dbtel.SERVICE_ALREADY_INITED");
			}
		} catch (SipException e) {
			Logger.debugThrowable(e);
		}
		Logger.verbose("SipService: Initializing - finished");
	}

	private void startConnectivityMonitor() {
		// The monitor is created once and reused, so each init restarts the same object and
		// release stops it.
		if (connectivityMonitor == null) {
			connectivityMonitor = new AudioController(this);
		}
		connectivityMonitor.start();
	}
	
	private void broadcastAction(String action) {
		handler.post(new ServiceBroadcastTask(this, action));
	}
	
	/**
	 * Release SIP wrapper.
	 */
	private void release() {
		Logger.verbose("SipService: Releasing...");

		stopConnectivityMonitor();
		
		try {
			SipManager2.release();
		} catch (SipException e) {
			Logger.debugThrowable(e);
		}

		// After the wrapper is released, push is enabled only when a push token is stored;
		// otherwise it is disabled.
		if (VippieApplication.getSettings().hasPushToken()) {
			VippieApplication.enablePush();
		} else {
			VippieApplication.disablePush();
		}
		Logger.verbose("SipService: Releasing - finished");
	}
	
	private void stopConnectivityMonitor() {
		if (connectivityMonitor != null) {
			connectivityMonitor.stop();
		}
	}
	
	/**
	 * Each lock is created only when its field is null, so repeated init calls do not stack locks.
	 * A failed create or acquire resets the field so a later call retries.
	 */
	private synchronized void acquireWifiLocks(){
		WifiManager mgr = (WifiManager)getSystemService(WIFI_SERVICE);
		// acquire full wifi lock
		if(fullWifiLock == null) {
			try {
				Logger.debug("SipService acquiring WIFI_MODE_FULL wifi lock...");
				fullWifiLock = mgr.createWifiLock(WifiManager.WIFI_MODE_FULL, VippieApplication.class.getSimpleName());
				if(!fullWifiLock.isHeld()) {
					fullWifiLock.acquire();
					Logger.debug("SipService WIFI_MODE_FULL wifi lock acquired");
				}
			} catch(Exception e) {
				Logger.error("SipService Error acquiring WIFI_MODE_FULL wifi lock: " + e);
				fullWifiLock = null;
			}
		}
		
		// acquire high performance wifi lock
		if(highPerfWifiLock == null) {
			try {
				Logger.debug("SipService acquiring WIFI_MODE_FULL_HIGH_PREF wifi lock...");
				highPerfWifiLock = mgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, VippieApplication.class.getSimpleName());
				if(!highPerfWifiLock.isHeld()) {
					highPerfWifiLock.acquire();
					Logger.debug("SipService WIFI_MODE_FULL_HIGH_PREF wifi lock acquired");
				}
			} catch(Exception e) {
				Logger.error("SipService Error acquiring WIFI_MODE_FULL_HIGH_PREF wifi lock: " + e);
				highPerfWifiLock = null;
			}
		}
	}
	
	/**
	 * Each lock is released only if it is held, and an error on the first lock is logged without
	 * stopping the release of the second.
	 */
	private synchronized void releaseWifiLocks() {
		if(fullWifiLock != null) {
			try {
				if(fullWifiLock.isHeld()) {
					fullWifiLock.release();
					fullWifiLock = null;
					Logger.debug("SipService WIFI_MODE_FULL wifi lock released");
				}
			} catch(Exception e) {
				Logger.error("SipService Error releasing WIFI_MODE_FULL wifi lock: " + e);
			}
		}
		
		if(highPerfWifiLock != null) {
			try {
				if(highPerfWifiLock.isHeld()) {
					highPerfWifiLock.release();
					highPerfWifiLock = null;
					Logger.debug("SipService WIFI_MODE_FULL_HIGH_PREF wifi lock released");
				}
			} catch(Exception e) {
				Logger.error("SipService Error releasing WIFI_MODE_FULL_HIGH_PREF wifi lock: " + e);
			}
		}
	}
}

/*
 * Switches the presence subscription as the app moves between foreground and background.
 * onForeground sets a flag, installs a foreground-change listener and registers a broadcast
 * receiver. The listener calls resumeSubscription when the app comes forward, which cancels any
 * pending alarm and subscribes again. It calls scheduleUnsubscribe when the app goes back, which
 * sets a wakeup alarm 5000 ms ahead. When that alarm broadcast arrives, the receiver calls
 * unsubscribe and holds a CPU wake lock. onBackground clears the flag, the alarm, the listener and
 * the receiver, and releases the wake lock.
 */
package com.dalromex.dbtel.presence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.OnBooleanChangeListener;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.CpuWakeLock;
import com.jalvatra.util.Logger;

import java.util.Calendar;

/**
 * Background subscription handler.
 */
public class AppBackgroundHandler {
	/**
	 * The receiver's class name is the action both for the alarm intent and for the receiver's
	 * filter, so the two always match.
	 */
	public static final String UNSUBSCRIBE_ACTION = BackgroundSubscribeReceiver.class.getName();
	final BackgroundSubscribeReceiver receiver;

	/**
	 * One listener instance, so the object set by registerListener is the one later cleared.
	 */
	OnBooleanChangeListener listener = new AppBackgroundListener(this);

	/**
	 * AppBackgroundListener reacts only while this is true. onForeground sets it to true and
	 * onBackground sets it to false.
	 */
	boolean inBackground;
	CpuWakeLock subscriptionScheduler;

	private PresenceManager callbacks;
	Context context;

	private AlarmManager alarmManager;

	private PendingIntent unsubscribeAlarm;

	public AppBackgroundHandler(Context context, PresenceManager callbacks) {
		this.receiver = new BackgroundSubscribeReceiver(this);
		this.callbacks = callbacks;
		inBackground = false;
		this.context = context;
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.subscriptionScheduler = new CpuWakeLock(context);
	}

	/**
	 * Cancelling first stops a pending unsubscribe alarm from firing after the subscription is
	 * renewed.
	 */
	final synchronized void resumeSubscription() {
		cancelUnsubscribeTimer();
		subscribe();
	}

	private synchronized void subscribe() {
		Logger.info("AppBackgroundHandler subscribing...");
		callbacks.onContactsSynced();
	}

	final synchronized void scheduleUnsubscribe() {
		// startUnsubscribeTimer refuses to start while an alarm is stored. Cancelling first
		// therefore makes every call restart the 5000 ms countdown.
		cancelUnsubscribeTimer();
		startUnsubscribeTimer(5000);
	}

	private void cancelUnsubscribeTimer() {
		if (unsubscribeAlarm != null) {
			try {
				alarmManager.cancel(unsubscribeAlarm);
			} catch (Exception e) {
				Logger.error("AppBackgroundHandler cancel alarm intent error: " + e);
			}
			// Cleared even when cancel threw, so a later startUnsubscribeTimer is not blocked.
			unsubscribeAlarm = null;
			Logger.info("AppBackgroundHandler current unsubscribe timer cancelled");
		}

	}

	private void startUnsubscribeTimer(long triggerAfterMs) {
		if (unsubscribeAlarm == null) {
			try {
				Logger.info(String.format("AppBackgroundHandler unsubscribe will occur in %d ms", triggerAfterMs));

				Calendar cal = Calendar.getInstance();
				// The delay is cast to int before being added. For 5000 ms the trigger time is now
				// plus 5 seconds.
				cal.add(Calendar.MILLISECOND, (int) triggerAfterMs);

				Intent intent = new Intent(UNSUBSCRIBE_ACTION);
				// Request code 1 with FLAG_CANCEL_CURRENT cancels any existing pending broadcast
				// with the same action and code, and replaces it.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

				// RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
				alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

				// Stored only after set succeeds. On any exception it is reset to null, so a later
				// start can try again.
				unsubscribeAlarm = pendingIntent;
			} catch (Exception e) {
				Logger.error("AppBackgroundHandler start timer error: " + e);
				unsubscribeAlarm = null;
			}
		} else {
			Logger.error("AppBackgroundHandler unsubscribe timer start interrupted - already started");
		}
	}

	final void unsubscribe() {
		Logger.info("AppBackgroundHandler unsubscribing...");
		callbacks.unsubscribeOwnList();
	}

	public void onForeground() {
		inBackground = true;
		registerListener();
		receiver.register();
	}

	public void onBackground() {
		inBackground = false;
		cancelUnsubscribeTimer();
		clearListener();
		receiver.unregister();
		// Releases the wake lock that the receiver may have acquired when the alarm fired.
		subscriptionScheduler.release();
	}

	private void clearListener() {
		VippieApplication.setForegroundListener(null);
	}

	private void registerListener() {
		VippieApplication.setForegroundListener(listener);
	}

	/**
	 * Check if app is in foreground.
	 */
	public boolean isAppInForeground() {
		return VippieApplication.isForeground();
	}
}

/*
 * Schedules one delayed registration callback through an AlarmManager broadcast and delivers it to
 * a RegistrationListener. The pendingIntent field marks that an alarm is pending, and schedule
 * ignores new requests while it is set. Cancelling, a failed schedule and the alarm firing each
 * clear it and unregister the receiver.
 */
package com.dalromex.dbtel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

import java.util.Calendar;

public class RegistrationScheduler {

	final static String ALARM_ACTION = RegistrationScheduler.class.getName();

	Context context;

	final RegistrationReceiver receiver = new RegistrationReceiver(this);

	private AlarmManager alarmManager;

	private PendingIntent pendingIntent;

	private RegistrationListener listener;

	public RegistrationScheduler(Context context) {
		super();
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public synchronized void setListener(RegistrationListener listener) {
		this.listener = listener;
	}

	public synchronized void schedule(long timeoutMillis, boolean forceUnregister) {
		if (pendingIntent == null) {
			try {
				Logger.debug(String.format("RegistrationScheduler scheduled registration after %d ms - forceUnregister:%b", timeoutMillis, forceUnregister));
				Calendar cal = Calendar.getInstance();
				// The timeout is cast to int, so values above Integer.MAX_VALUE milliseconds wrap.
				// For example, 5000 sets the alarm five seconds after the current wall-clock time.
				cal.add(Calendar.MILLISECOND, (int) timeoutMillis);
				Intent intent = new Intent(ALARM_ACTION);
				intent.putExtra("force_unregister", forceUnregister);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// The receiver is registered before the alarm is set, so the broadcast cannot
				// arrive with nothing listening.
				receiver.register();
				alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
				this.pendingIntent = pendingIntent;
			} catch (Exception e) {
				Logger.warn("RegistrationScheduler register after error: " + e);
				clearState();
			}
		} else {
			Logger.warn("RegistrationScheduler register schedule request ignored - already scheduled");
		}
	}

	public synchronized void cancel() {
		if (pendingIntent != null) {
			try {
				alarmManager.cancel(pendingIntent);
			} catch (Exception e) {
				Logger.warn("RegistrationScheduler registration timer cancel error: " + e);
			}
			clearState();
			Logger.debug("RegistrationScheduler registration timer cancelled");
		}
	}

	private void clearState() {
		pendingIntent = null;
		receiver.unregister();
	}

	synchronized void onTimeout(boolean forceUnregister) {
		// State is cleared before the listener runs, so the listener may call schedule again from
		// inside onResult. The lock is reentrant, so that call does not block.
		clearState();
		if (listener != null) {
			listener.onResult(forceUnregister);
		}
	}

}

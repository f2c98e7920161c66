/*
 * Puts a Service into the foreground with an ongoing notification that opens a given activity when
 * tapped, and takes it out again. startForeground builds the notification from the icon, texts,
 * intent flags and optional extras, then passes it to Service.startForeground under one fixed ID.
 * stopForeground removes both the foreground state and the notification.
 */
package com.dalromex.dbtel.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

public class ForegroundNotifier {

	private Service service;

	/**
	 * String.hashCode is defined by the language, so this ID stays the same across runs as long as
	 * the class name does.
	 */
	private static final int NOTIFICATION_ID = ForegroundNotifier.class.getName().hashCode();

	public ForegroundNotifier(Service service) {
		this.service = service;
	}

	private Notification buildNotification(int iconId, String title, String contentText, String tickerText, Class<?> activityPage, int intentFlags, Bundle params) {
		PendingIntent pendingIntent;
		Intent futureIntent = new Intent(this.service, activityPage);
		futureIntent.addFlags(intentFlags);
		if (params != null) {
			futureIntent.putExtras(params);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
		// its extras with the new ones.
		pendingIntent = futureIntent != null ? PendingIntent.getActivity(this.service, 0, futureIntent, PendingIntent.FLAG_UPDATE_CURRENT) : null;
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this.service).setTicker(tickerText);
		if (pendingIntent != null) {
			builder.setContentTitle(title).setContentText(contentText).setSmallIcon(iconId).setContentIntent(pendingIntent);
		}
		Notification notification = builder.getNotification();
		// FLAG_ONGOING_EVENT keeps the user from clearing the notification from the list.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		return notification;
	}

	public void startForeground(int iconId, String title, String contentText, String tickerText, Class<?> activityPage, int intentFlags, Bundle params) {
		service.startForeground(NOTIFICATION_ID, buildNotification(iconId, title, contentText, tickerText, activityPage, intentFlags, params));
	}

	public void stopForeground() {
		service.stopForeground(true);
	}

}

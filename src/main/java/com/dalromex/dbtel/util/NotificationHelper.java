/*
 * Posts and clears the app's status bar notifications for SIP registration state, new chat
 * messages and voicemail. Message notifications use ID 2 and voicemail notifications use ID 3 on
 * the NotificationManager. The registration notification is handed to SipService.startNotification
 * instead. A static active chat number, set through setActiveChat, suppresses the message
 * notification for that conversation, and only the SMS ringtone plays.
 */
package com.dalromex.dbtel.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.NewCallingActivity;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.features.attachment.Attachment;
import com.dalromex.dbtel.features.voicemail.MainVoicemailActivity;
import com.dalromex.dbtel.messages.MessagesActivity;
import com.dalromex.dbtel.messages.MsgThreadsActivity;
import com.dalromex.dbtel.push.PushNotificationActivity;
import com.dalromex.dbtel.service.SipService;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.util.Logger;

public class NotificationHelper {

	/**
	 * Compared against both the sender address and the nickname in showMessageNotification.
	 */
	private static String activeChatNumber = "";
	
	public static void setActiveChat(String activeChat){
		activeChatNumber = activeChat;
	}
	
	public static void clearActiveChat(){
		activeChatNumber = "";
	}

	/**
	 * Runs only while the SIP engine is not stopped. The title checks registered first, then
	 * registering, then not registered. The icon is the active one only when registered, and the
	 * text joins the outbound proxy and the account URI with ": ".
	 */
	public static void showRegisterNotification(Context context) {
		if (!VippieApplication.getSipManager().isStopped()) {
			Logger.debug("NotificationHelper: showRegisterNotification");
			SipEngine2 sipEngine = VippieApplication.getSipManager();
			boolean isRegistered = sipEngine.isRegistered();
			boolean isTrying = sipEngine.isRegistering();

			String title;
			if (isRegistered) {
				title = context.getText(R.string.account_registered).toString();
			} else if (isTrying) {
				title = context.getText(R.string.account_trying_register).toString();
			} else {
				title = context.getText(R.string.account_not_registered).toString();
			}
			AccountConfig settings = VippieApplication.getSettings();
			String message = settings.getOutboundProxy() + ": " + settings.getUri();
			int icon = isRegistered ? R.drawable.icon : R.drawable.icon_inactive;
			showActivityNotification(context, DialerTabsActivity.class, icon, null, title, message);
		}
	}

	/**
	 * IDs 2 and 3 are the message and voicemail notifications posted below; ID 1 is not posted
	 * anywhere in this class.
	 */
	public static void clearAllNotifications(Context context) {
		cancelNotification(context, 1);
		cancelNotification(context, 2);
		cancelNotification(context, 3);
	}

	/**
	 * Should be used when new messages arrives
	 * 
	 * @param address - contact number (cdn / cl)
	 */
	public static void showMessageNotification(int logoId, Context context, String address, String message, String nickname) {
		// When the sender matches the open chat by number or by nickname, nothing is posted. Only
		// the SMS ringtone plays, and only if the engine has an audio player.
		if(activeChatNumber.equals(address) || activeChatNumber.equals(nickname)){
			SipClient sipClient = VippieApplication.getSipManager().getAudioPlayer();
			if (sipClient != null) {
				sipClient.playSmsRingtone();
			}
			return;
		}
		
		Logger.debug("NotificationHelper: showMessageNotification");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, MessagesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MessagesActivity.setAddressExtra(intent, address);
		MessagesActivity.setMessagesTypeExtra(intent, logoId);
		MessagesActivity.setLoginExtra(intent, nickname);
		// Request code 0 with FLAG_UPDATE_CURRENT shares one pending intent across all messages,
		// so a tap opens the chat with the latest sender's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		final String requestNumber = address;
		String name = VippieApplication.resolveContactName(VippieApplication.getContactsCache().findContactByNumber(requestNumber, true), requestNumber);
		String title = context.getText(R.string.message_notification_title) + ": " + name;
		int attachmentType = AttachmentUtils.getType(Attachment.parse(message));
		String textBody;
		// Attachment types 0 to 3 show a localized label for image, video, audio or location
		// instead of the raw text. A message starting with the location marker also shows the
		// location label.
		switch (attachmentType) {
		case -1:
			if (message.startsWith("~[LOC J:'")) {
				textBody = context.getString(R.string.msg_threads_gps_thumbnail);
				break;
			}
			// plain text without a location marker falls through to the default
		default:
			textBody = message;
			break;
		case 0:
			textBody = context.getString(R.string.image_attachment);
			break;
		case 1:
			textBody = context.getString(R.string.video_attachment);
			break;
		case 2:
			textBody = context.getString(R.string.audio_attachment);
			break;
		case 3:
			textBody = context.getString(R.string.msg_threads_gps_thumbnail);
			break;
		}
		
		// Bodies longer than 32 characters are cut to 29 characters plus "...", so at most 32
		// remain; a 40-character message keeps its first 29 characters and the dots.
		if (textBody != null && textBody.length() > 32) {
			textBody = textBody.substring(0, 29) + "...";
		}

		Notification notification = new Notification(R.drawable.ic_stat_chat_new, context.getText(R.string.message_notification_ticked), System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, textBody, pendingIntent);

		try {
			// Reusing ID 2 replaces the previous message notification instead of adding one per
			// message.
			manager.notify(2, notification);
		} catch (Throwable t) {
			Logger.logException(t);
		}

		// The push screen is started from the application context, which requires
		// FLAG_ACTIVITY_NEW_TASK. Otherwise the ringtone plays only if the calling screen has not
		// been created.
		if (shouldShowPushNotification()) {
			Intent pushIntent = new Intent(VippieApplication.getAppContext(), PushNotificationActivity.class);
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pushIntent.putExtra("push_notification_type", 1);
			pushIntent.putExtra("cdn", address);
			pushIntent.putExtra("message", message);
			pushIntent.putExtra("cl", nickname);
			pushIntent.putExtra("extra_message_att_type", attachmentType);
			VippieApplication.getAppContext().startActivity(pushIntent);
		} else if (!NewCallingActivity.isActivityCreated()) {
			SipClient sipClient = VippieApplication.getSipManager().getAudioPlayer();
			if (sipClient != null) {
				sipClient.playSmsRingtone();
			}
		}
	}

	/**
	 * True only when the getRecordCalls setting is on and none of these hold: the messages screen
	 * is resumed, the thread list is active, or the calling screen is created.
	 */
	private static boolean shouldShowPushNotification() {
		return VippieApplication.getSettings().getRecordCalls() && 
			   !MessagesActivity.isScreenResumed() && 
			   !MsgThreadsActivity.isActive() && 
			   !NewCallingActivity.isActivityCreated();
	}

	public static void showVoicemailNotification(Context context, int newVoicemails) {
		Logger.debug("NotificationHelper: showMwiNotification");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, MainVoicemailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String title = context.getString(R.string.voicemail_notification_title);
		String text = context.getString(R.string.voicemail_notification_text);
		// The resource text is a format string that receives the count. The result is then cut to
		// at most 32 characters, the same way as message bodies.
		text = String.format(text, newVoicemails);

		if (text != null && text.length() > 32) {
			text = text.substring(0, 29) + "...";
		}

		Notification notification = new Notification(R.drawable.ic_stat_chat, context.getText(R.string.voicemail_notification_ticked), System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, text, pendingIntent);

		try {
			// Reusing ID 3 replaces the earlier voicemail notification, so only the latest count
			// is shown.
			manager.notify(3, notification);
		} catch (Throwable t) {
			Logger.logException(t);
		}
	}

	public static void clearMessageNotification(Context context) {
		Logger.debug("MessagesActivity: clearMessageNotification");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			manager.cancel(2);
		} catch (Throwable t) {
			Logger.logException(t);
		}
	}

	public static void clearVoicemailNotification(Context context) {
		Logger.debug("MessagesActivity: clearMessageNotification");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			manager.cancel(3);
		} catch (Throwable t) {
			Logger.logException(t);
		}
	}

	/**
	 * The extras bundle is always empty here. The activity is passed by class name, with
	 * FLAG_ACTIVITY_CLEAR_TOP, for SipService to build the notification.
	 */
	private static void showActivityNotification(Context context, Class<?> activityPage, int iconId, String placeholder, String title, String message) {
		Bundle params = new Bundle();
		SipService.startNotification(context, iconId, title, message, placeholder, activityPage.getName(), Intent.FLAG_ACTIVITY_CLEAR_TOP, params);
	}

	/**
	 * Failures are logged rather than thrown, so one failed ID does not stop clearAllNotifications
	 * from cancelling the rest.
	 */
	private static void cancelNotification(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			manager.cancel(notificationId);
		} catch (Throwable t) {
			Logger.logException(t);
		}
	}

}

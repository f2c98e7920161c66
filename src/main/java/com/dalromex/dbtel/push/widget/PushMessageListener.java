/*
 * Actions that the message panel's click handlers forward: call, SMS, send reply text, close, and
 * a generic action that takes a count.
 */
package com.dalromex.dbtel.push.widget;

public interface PushMessageListener {

	public void onCall(String login, String displayName);
	public void onSms(String login, String displayName);
	public void onSendMessage(String login, String displayName,String callerDisplayName);
	public void onClose();
	public void onAction(int i, String login, String address);
}

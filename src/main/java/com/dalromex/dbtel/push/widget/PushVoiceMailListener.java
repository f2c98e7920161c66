/*
 * Callbacks for the voicemail panel's listen, call and SMS buttons.
 */
package com.dalromex.dbtel.push.widget;

public interface PushVoiceMailListener {

	public void onListen(int mode, String login);
	public void onCall(String login, String address); 
	public void onSms(String login, String address);
}

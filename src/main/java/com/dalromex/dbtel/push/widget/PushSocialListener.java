/*
 * Callbacks the social panel's call, video-call and SMS buttons invoke with the stored login and
 * address.
 */
package com.dalromex.dbtel.push.widget;

public interface PushSocialListener {

	public void onCall(String login, String displayName);
	public void onVideoCall(String login, String displayName); 
	public void onSmsClick(String login, String displayName);
}

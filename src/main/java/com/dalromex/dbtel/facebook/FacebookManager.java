/*
 * Lazily created singleton that holds one Facebook SDK session and restores it from account
 * settings when constructed. Wall posting starts from a yes/no prompt: yes posts at once if the
 * session is valid, otherwise it logs in and posts from the login callback; no cancels the dialog.
 * On login completion the token and expiry are written back to settings, so a later process starts
 * with the session restored.
 */
package com.dalromex.dbtel.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.tellfriend.TellFriendMessages;
import com.dalromex.dbtel.settings.SettingsStore;

public class FacebookManager {

	private static FacebookManager instance = null;

	private String[] permissions = { "publish_stream" };

	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	private AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);

	private FacebookManager() {
		// Restoring in the constructor means the first getInstance call already reflects any saved
		// login.
		restoreSession();
	}

	public static FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return facebook.isSessionValid();
	}

	public void login(Activity activity, LoggedInCallback callback) {
		// Completion goes to LoginListener, which saves the session and then runs the given
		// callback.
		facebook.authorize(activity, permissions, -1, new LoginListener(this, activity, callback));
	}

	public void showWallPostPrompt(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The question resource is a format string whose placeholder receives the app name.
		builder.setMessage(String.format(activity.getResources().getString(R.string.facebook_post_on_wall_question), activity.getResources().getString(R.string.app_name)));
		builder.setPositiveButton(R.string.button_yes, new WallPostYesListener(this, activity));
		builder.setNegativeButton(R.string.button_no, new WallPostNoListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void postToWall(Activity activity) {
		final Resources res = activity.getResources();
		String message = TellFriendMessages.getShareMessage(activity);
		Bundle params = new Bundle();
		params.putString("link", "http://www.provider.example");
		params.putString("description", message);
		params.putString("picture", "");
		params.putString("name", res.getString(R.string.app_name));
		// The feed dialog result arrives in WallPostListener, which decides success from the
		// returned post_id.
		facebook.dialog(activity, "feed", params, new WallPostListener(this, activity));

	}

	private boolean restoreSession() {
		SettingsStore store = VippieApplication.getSettings().getAccountSettings();
		String token = store.getSetting("settings_key_facebook_token").getValue();
		int expires = store.getSetting("settings_key_facebook_expires").getIntValue();
		// An empty saved token means there is no stored session; the SDK is left untouched and
		// reports not logged in.
		if (!"".equals(token)) {
			facebook.setAccessToken(token);
			// The stored value is in seconds and the SDK takes milliseconds, for example 3600
			// becomes 3600000.
			facebook.setAccessExpires(expires * 1000L);
		}
		// Reports whether the restored session is valid; the constructor does not use the result.
		return isLoggedIn();
	}

	final void saveSession() {

		SettingsStore store = VippieApplication.getSettings().getAccountSettings();
		// Token and expiry are written together and persisted with a single save call.
		store.setString("settings_key_facebook_token", facebook.getAccessToken());
		// The expiry is kept in seconds to fit the int setting.
		store.setInt("settings_key_facebook_expires", (int) (facebook.getAccessExpires() / 1000));
		store.save();
	}

}

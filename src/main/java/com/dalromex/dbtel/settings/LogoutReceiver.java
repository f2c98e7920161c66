/*
 * Relays a logout outcome to a SettingsActivity. A true "logout_state" extra confirms the logout.
 * Any other value, including a missing extra, shows an abort toast.
 */
package com.dalromex.dbtel.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalromex.dbtel.R;

class LogoutReceiver extends BroadcastReceiver {

	final SettingsActivity activity;

	LogoutReceiver(SettingsActivity settings) {
		activity = settings;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("logout_state", false)) {
			activity.onLogoutConfirmed();
		} else {
			Toast.makeText(context, R.string.settings_logout_abort_msg, Toast.LENGTH_SHORT).show();
		}
	}

}

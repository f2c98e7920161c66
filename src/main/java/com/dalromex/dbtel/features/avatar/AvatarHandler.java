/*
 * Handler bound to the looper it is given, so handleMessage runs on that looper's thread rather
 * than the sender's; it dispatches to AvatarManager.
 */
package com.dalromex.dbtel.features.avatar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvatra.util.Logger;

/**
 * Runs the avatar work of AvatarManager on its own thread. What 0 is the pending check that
 * scheduleCheck() debounces: it asks the server for the avatars changed since the newest one
 * known.
 */
class AvatarHandler extends Handler {
	final AvatarManager manager;

	AvatarHandler(AvatarManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what 0 is handled; any other message is ignored.
		switch (msg.what) {
			case 0:
				Logger.debug("AvatarManager: running the pending avatar check");
				manager.checkNewestAvatar();
				break;
		}
	}
}

/*
 * Runs the share check for message 9 on the handler's thread. When registered, it dismisses the
 * dialog, calls onReady and detaches the listener; otherwise it shows the dialog and waits. Any
 * exception ends sharing, so the listener and dialog are cleaned up.
 */
package com.dalromex.dbtel.util;

import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.util.Logger;

class ShareHandler extends Handler {

	final ShareActionHelper helper;

	ShareHandler(ShareActionHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 9:
			try {
				Logger.debug("ShareActionHelper handle attachment");
				SipEngine2 sip = VippieApplication.getSipManager();
				boolean isRegistered = sip.isRegistered();
				if (isRegistered) {
					Logger.debug("ShareActionHelper: register and ready to go!");
					helper.progressDialog.dismiss();
					helper.callback.onReady();
					helper.finishSharing();
				} else {
					helper.progressDialog.show();
					helper.waitForRegistration();
				}
			} catch (Exception e) {
				Logger.error("ShareActionHelper Error while handling attachment: ", e);
				helper.finishSharing();
			}
			break;
		}
	}

}

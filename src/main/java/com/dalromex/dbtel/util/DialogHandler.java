/*
 * Handles message 0, which ScheduleDismissTask sends delayed, by asking the owning
 * ProgressDialogHelper to dismiss its dialog.
 */
package com.dalromex.dbtel.util;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {

	final ProgressDialogHelper owner;

	DialogHandler(ProgressDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.dismissDialog();
		}
	}
}

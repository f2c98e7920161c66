/*
 * Routes adapter messages: message 1 carries a RowHolder and calls ContactInfoAdapter.refreshRow
 * on it. Other codes are ignored.
 */
package com.dalromex.dbtel.contacts;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final ContactInfoAdapter adapter;

	RefreshHandler(ContactInfoAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			adapter.refreshRow((RowHolder) msg.obj);
			break;
		default:
			break;
		}
	}
}

/*
 * Applies call-back progress to CallbackActivity on the handler's thread, keyed by the codes
 * CallbackListener posts: 1 carries a status string, 2 and 3 set fixed status texts from
 * resources, 4 re-enables the controls, and 5 carries an error string.
 */
package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.R;

class CallbackHandler extends Handler {
	
	CallbackHandler(final CallbackActivity activity) {
		super();
		this.activity = activity;
	}
	
	final CallbackActivity activity;
	
	@Override
	public void handleMessage(Message message) {
		// Codes other than 1 to 5 match no case and are ignored.
		switch (message.what) {
		
		case 1:
			// obj must be a String or null here, or the cast throws.
			String status = (String) message.obj;
			this.activity.statusText.setText(status);
			break;		
		
		case 2:
			this.activity.setStatusResource(R.string.callback_status_connected);
			break;
			
		case 3:
			this.activity.setStatusResource(R.string.callback_status_hang_up);
			break;
		
		case 4:
			this.activity.setControlsEnabled(true);
			break;

		case 5:
			String error = (String) message.obj;
			// A null error leaves the status text as it was, but the interface is still re-enabled.
			if (error != null) {
				this.activity.setStatusText(error);
			}
			this.activity.setControlsEnabled(true);
			break;

		
		}
	}
}

/*
 * Shows and hides an activity's wait dialog by posting tasks to a Handler on the constructing
 * thread's Looper. scheduleDismiss delays the dismiss by one second, and a later showDialog
 * cancels that delay.
 */
package com.dalromex.dbtel.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public class ProgressDialogHelper {

	ProgressDialog progressDialog;

	Activity activity;

	Handler handler = new DialogHandler(this);

	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
	}

	public synchronized void showDialog() {
		handler.post(new ShowDialogTask(this));
	}

	public synchronized void scheduleDismiss() {
		handler.post(new ScheduleDismissTask(this));
	}

	public synchronized void dismissDialog() {
		handler.post(new DismissDialogTask(this));
	}

}

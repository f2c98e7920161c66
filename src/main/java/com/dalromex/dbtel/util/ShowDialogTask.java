/*
 * Shows a cancelable "please wait" dialog unless the activity is finishing or a dialog is already
 * showing. The pending delayed dismiss message is removed in every case, so a dismiss scheduled
 * earlier is cancelled.
 */
package com.dalromex.dbtel.util;

import android.app.ProgressDialog;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

class ShowDialogTask implements Runnable {

	final ProgressDialogHelper owner;

	ShowDialogTask(ProgressDialogHelper owner) {
		this.owner = owner;
	}

	public void run() {
		if (!owner.activity.isFinishing()) {
			if (owner.progressDialog == null || !owner.progressDialog.isShowing()) {
				Logger.debug("xxx mProgressDialog show");
				owner.progressDialog = ProgressDialog.show(owner.activity, "", owner.activity.getString(R.string.please_wait));
				owner.progressDialog.setCancelable(true);
				owner.progressDialog.setCanceledOnTouchOutside(true);
			}
		}

		owner.handler.removeMessages(0);
	}
}

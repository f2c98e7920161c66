/*
 * Dismisses the helper's progress dialog on the handler thread when it is showing. It first drops
 * any pending delayed message 0 so the dismiss is not triggered again, and it logs dismiss
 * failures instead of throwing them.
 */
package com.dalromex.dbtel.util;

import com.jalvatra.util.Logger;

class DismissDialogTask implements Runnable {

	final ProgressDialogHelper owner;

	DismissDialogTask(ProgressDialogHelper owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.handler.removeMessages(0);
			Logger.debug("xxx mProgressDialog shuting down");
			try {
				owner.progressDialog.dismiss();
			} catch (Exception ex) {
				Logger.error("Dupnelo cos w dissmiss", ex);
			}
		}
	}
}

/*
 * Switches SearchingDialog between three states on the handler's thread: code 0 shows
 * searchSection, 1 foundVippieSection and 2 nonVippieSection. Each case sets the title and
 * message, makes exactly one section visible and hides the other two, then shows the dialog only
 * if hidden, so a later message moves an open dialog to the next state. Other codes are ignored,
 * and SearchingDialog.dismiss removes pending codes so a queued one cannot reopen it.
 */
package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

class SearchDialogHandler extends Handler {

	SearchDialogHandler(final SearchingDialog dialog) {
		super();
		this.dialog = dialog;
	}

	final SearchingDialog dialog;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			Logger.info("BuddyDialog: handling wait for search result");
			dialog.titleView.setText(R.string.calling_searching);
			dialog.setMessageResId(R.string.dialer_msg_searching_number);
			dialog.searchSection.setVisibility(View.VISIBLE);
			dialog.foundVippieSection.setVisibility(View.GONE);
			dialog.nonVippieSection.setVisibility(View.GONE);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		}
		case 1: {
			Logger.info("BuddyDialog: handling found Vippie");
			dialog.titleView.setText(String.format(dialog.context.getString(R.string.calling_found_vippie), dialog.context.getString(R.string.app_name)));
			dialog.setMessage(String.format(dialog.context.getString(R.string.dialer_msg_number_is_vippie,dialog.context.getString(R.string.app_name))));
			dialog.searchSection.setVisibility(View.GONE);
			dialog.foundVippieSection.setVisibility(View.VISIBLE);
			dialog.nonVippieSection.setVisibility(View.GONE);
			// Shows the dialog only if hidden, so the found state opens it without calling show twice.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		}
		case 2: {
			Logger.info("BuddyDialog: handling normal number");
			dialog.titleView.setText(String.format(dialog.context.getString(R.string.calling_found_nonvippie), dialog.context.getString(R.string.app_name)));
			// A null obj keeps the previous message text, for example the searching text set by
			// code 0.
			if (msg.obj != null) {
				dialog.messageText.setText(msg.obj.toString());
			}
			
			dialog.searchSection.setVisibility(View.GONE);
			dialog.foundVippieSection.setVisibility(View.GONE);
			dialog.nonVippieSection.setVisibility(View.VISIBLE);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		}

		}
	}
}

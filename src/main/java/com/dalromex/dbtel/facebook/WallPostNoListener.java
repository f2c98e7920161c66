/*
 * Handler for the "no" button of the wall-post prompt; it cancels the dialog and posts nothing.
 */
package com.dalromex.dbtel.facebook;

import android.content.DialogInterface;

class WallPostNoListener implements DialogInterface.OnClickListener {
	final FacebookManager manager;

	WallPostNoListener(final FacebookManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}

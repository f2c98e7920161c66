/*
 * Click handler for the search dialog's invite button: calls onInvite on the callback, then
 * dismisses the dialog.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class InviteClickListener implements View.OnClickListener {

	InviteClickListener(final SearchingDialog dialog) {
		super();
		this.owner = dialog;
	}

	final SearchingDialog owner;

	@Override
	public void onClick(View v) {
		owner.callback.onInvite();
		owner.dismiss();
	}
}

/*
 * Finishes the bonus activity when the view it is attached to, the close button, is clicked.
 */
package com.dalromex.dbtel.features.balance.bonus;

import android.view.View;

class BonusCloseListener implements View.OnClickListener {

	final BonusGetActivity activity;

	BonusCloseListener(final BonusGetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

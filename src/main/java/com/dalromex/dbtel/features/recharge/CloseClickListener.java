/*
 * Closes the top-up popup by finishing it when its close button is tapped.
 */
package com.dalromex.dbtel.features.recharge;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final TopUpPopUp activity;

	CloseClickListener(TopUpPopUp a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

package com.dalromex.dbtel.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener that forwards go-button clicks to the callback's onGo, with the dialog and no
 * extras.
 */
class GoClickListener implements OnClickListener {

	final RegistrationDialog dialog;
	final RegistrationDialogCallback callback;
	
	GoClickListener(RegistrationDialog dialog, RegistrationDialogCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		
		// The throttle is keyed by goLayout's view id, so a second click within the throttle delay
		// is dropped.
		if(dialog.clickThrottle.postForView(dialog.goLayout)) {
			callback.onGo(dialog.self);
		}
	}

}

/*
 * Click listener that dismisses the Dialog held by the given RegistrationDialog, with no
 * throttling and no callback.
 */
package com.dalromex.dbtel.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener {

	final RegistrationDialog dialog;
	
	DismissClickListener(RegistrationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.dismiss();
	}

}

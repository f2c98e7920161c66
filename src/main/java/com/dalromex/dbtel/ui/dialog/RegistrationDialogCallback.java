/*
 * Receives go-button clicks; GoClickListener calls onGo with the dialog and no extras.
 */
package com.dalromex.dbtel.ui.dialog;

public interface RegistrationDialogCallback {
	
	void onGo(RegistrationDialog dialog, Object... extras);
}

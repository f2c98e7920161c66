/*
 * Go handler for the activation-by-email dialog. It opens the registration activity with the
 * stored username and password without finishing the current activity, then dismisses the dialog;
 * any extra data is ignored.
 */
package com.dalromex.dbtel.registration.adapter;

import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;

class RetryDialogListener implements RegistrationDialogCallback {
    final IdRegisterFragment owner;
    final String username;
    final String password;

    RetryDialogListener(IdRegisterFragment owner, String username, String password) {
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onGo(RegistrationDialog dialog, Object... data) {
        owner.openRegistrationActivity(username, password, false);
        dialog.dismiss();
    }
}

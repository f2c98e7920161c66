/*
 * Cancel handler for the activation-by-email dialog: cancelling still opens the registration
 * activity with the stored username and password, passing firstLogin false.
 */
package com.dalromex.dbtel.registration.adapter;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final IdRegisterFragment owner;
    final String username;
    final String password;

    DialogCancelListener(IdRegisterFragment owner, String username, String password) {
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.openRegistrationActivity(username, password, false);
    }
}

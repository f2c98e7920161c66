/*
 * Submit handler: hides the keyboard, validates every field with error toasts, and starts ID
 * registration with the username, password and email only if all checks pass.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

class VippieButtonClickListener implements View.OnClickListener {
    final IdRegisterFragment owner;

    VippieButtonClickListener(IdRegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.hideKeyboard();
        Credentials2 credentials = owner.collectInput(true);
        if (credentials.accepted) {
            owner.requestSender.registerById(credentials.username, credentials.password, credentials.email);
        }
    }
}

/*
 * Next handler for the email step: moves focus from the email field to the back button, hides the
 * keyboard, and advances stepTracker to mode 2 only if the email is valid, without any toast.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

class VippieNextClickListener implements View.OnClickListener {
    final IdRegisterFragment owner;

    VippieNextClickListener(IdRegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.emailField.clearFocus();
        owner.backButton.requestFocus();
        owner.hideKeyboard();
        String email = owner.emailField.getText().toString();
        if (owner.validateEmail(email, false)) {
            owner.stepTracker.setMode(2);
        }
    }
}

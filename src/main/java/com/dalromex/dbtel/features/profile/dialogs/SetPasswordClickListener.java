/*
 * Handles OK in set mode. A password that fails the minimum length gets the requirement hint, a
 * matching confirmation calls resetPassword and closes the dialog, and any other case shows the
 * mismatch hint.
 */
package com.dalromex.dbtel.features.profile.dialogs;

import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.UsernameValidator;

class SetPasswordClickListener implements View.OnClickListener {

    final PasswordDialog dialog;

    SetPasswordClickListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String pass = dialog.newPasswordInput.getText()
                .toString();
        String confirmPass = dialog.confirmPasswordInput.getText()
                .toString();
        // Empty input never reaches resetPassword, because passwordsMatch rejects an empty
        // password.
        if (!UsernameValidator.hasMinimumLength(pass)) {
            dialog.showHintText(dialog.getPasswordHint());
        } else if (dialog.passwordsMatch(pass, confirmPass)) {
            dialog.callback.resetPassword(pass);
            dialog.dismiss();
        } else {
            dialog.showHintResource(R.string.passwords_mismatch);
        }
    }
}

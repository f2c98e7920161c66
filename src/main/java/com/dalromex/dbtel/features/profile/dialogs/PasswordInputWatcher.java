/*
 * Watches the new-password field. At 6 or more characters it enables the confirmation field and
 * clears the hint; below that it disables the field and restores the requirement hint.
 */
package com.dalromex.dbtel.features.profile.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordInputWatcher implements TextWatcher {
    final PasswordDialog dialog;

    PasswordInputWatcher(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Deleting from 6 to 5 characters locks the confirmation field again, though its text
        // stays.
        if (charSequence.length() >= 6) {
            dialog.confirmPasswordInput.setEnabled(true);
            dialog.showHintText("");
        } else {
            dialog.confirmPasswordInput.setEnabled(false);
            dialog.showHintText(dialog.getPasswordHint());
        }
    }
}

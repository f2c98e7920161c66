/*
 * Validates the change-password form in a fixed order: old password present, new password present
 * and long enough, confirmation present, then matching. It shows a hint for the first failure, and
 * only a full pass calls changePassword on the callback and closes the dialog.
 */
package com.dalromex.dbtel.features.profile.dialogs;

import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.util.UsernameValidator;

class ChangePasswordClickListener implements View.OnClickListener {
    final PasswordDialog dialog;

    ChangePasswordClickListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String oldPass = dialog.oldPasswordInput.getText().toString();
        String newPass = dialog.newPasswordInput.getText().toString();
        String confirmPass = dialog.confirmPasswordInput.getText().toString();
        if (StringUtils.isEmpty(oldPass)) {
            dialog.showHintText(dialog.activity.getString(R.string.please_enter_your_old_password));
        } else if (StringUtils.isEmpty(newPass)) {
            dialog.showHintResource(R.string.new_password_field_cannot_be_blank_);
        } else if (!UsernameValidator.hasMinimumLength(newPass)) {
            dialog.showHintText(dialog.getPasswordHint());
        } else if (StringUtils.isEmpty(confirmPass)) {
            dialog.showHintResource(R.string.new_password_field_cannot_be_blank_);
        } else if (dialog.passwordsMatch(newPass, confirmPass)) {
            dialog.callback.changePassword(oldPass, newPass);
            dialog.dismiss();
        } else {
            dialog.showHintResource(R.string.new_passwords_mismatch);
        }
    }
}

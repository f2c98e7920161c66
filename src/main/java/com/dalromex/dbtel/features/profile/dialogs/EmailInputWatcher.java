/*
 * Validation hooks for the e-mail dialog's input. Text that passes EmailValidator clears the hint
 * and enables OK; anything else shows the set-email error and disables OK.
 */
package com.dalromex.dbtel.features.profile.dialogs;

import android.content.Context;
import android.widget.EditText;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.EmailValidator;
import com.dalromex.dbtel.util.ValidatingTextWatcher;

class EmailInputWatcher extends ValidatingTextWatcher {
    final EmailDialog emailDialog;

    EmailInputWatcher(EmailDialog emailDialog, Context context) {
        super(context);
        this.emailDialog = emailDialog;
    }

    @Override
    public EditText getEditText() {
        return emailDialog.emailInput;
    }

    @Override
    public boolean isValid(String s) {
        return EmailValidator.isValidEmail(s);
    }

    @Override
    public void onValid() {
        emailDialog.hintView.setText("");
        emailDialog.okButton.setEnabled(true);
    }

    @Override
    public void onInvalid() {
        emailDialog.hintView.setText(R.string.my_profile_set_email_error);
        emailDialog.okButton.setEnabled(false);
    }

    @Override
    protected int getValidColor() {
        // White is the color reported for valid text; the color for invalid text is left to
        // ValidatingTextWatcher.
        return android.graphics.Color.WHITE;
    }
}

/*
 * Validation hooks for the id dialog. Non-empty text is checked with UsernameValidator, OK is
 * enabled only for the correct-username result, and the hint shows the validator's message.
 */
package com.dalromex.dbtel.features.profile.dialogs;

import android.content.Context;
import android.widget.EditText;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.util.UsernameValidator;
import com.dalromex.dbtel.util.ValidatingTextWatcher;

class VippieIdInputWatcher extends ValidatingTextWatcher {
    final VippieIdDialog dialog;

    VippieIdInputWatcher(VippieIdDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public EditText getEditText() {
        return dialog.inputField;
    }

    @Override
    public boolean isValid(String s) {
        boolean isValid = false;
        if (!StringUtils.isEmpty(s)) {
            // Returns a string resource id: the correct-username resource means valid, and any
            // other resource names the problem.
            int validationResult = UsernameValidator.getUsernameErrorMessage(s);
            isValid = R.string.set_username_msg_username_correct == validationResult;
            // errorMessage is set for valid text too, formatted with the app name. For empty text
            // it keeps its prior value and isValid returns false.
            errorMessage = dialog.activity.getString(validationResult);
            errorMessage = String.format(errorMessage, dialog.activity.getString(R.string.app_name));
        }
        return isValid;
    }

    @Override
    public void onValid() {
        dialog.hintView.setText("");
        dialog.okButton.setEnabled(true);
    }

    @Override
    public void onInvalid() {
        dialog.hintView.setText(errorMessage);
        dialog.okButton.setEnabled(false);
    }

    @Override
    protected int getValidColor() {
        return android.graphics.Color.WHITE;
    }
}

/*
 * Builds a password dialog in one of two modes. Set mode asks for a new password and its
 * confirmation, while change mode also shows the old-password section, and each mode has its own
 * OK listener and title. PasswordInputWatcher keeps the confirmation field locked and the
 * requirement hint showing until the new password reaches 6 characters. The click listeners
 * validate the form, then call resetPassword or changePassword on the UserPasswordManager callback
 * and dismiss.
 */
package com.dalromex.dbtel.features.profile.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.features.profile.UserPasswordManager;
import com.dalromex.dbtel.ui.BaseDialog;
import com.dalromex.dbtel.util.StringUtils;

public class PasswordDialog extends BaseDialog {
    UserPasswordManager callback;
    EditText newPasswordInput, confirmPasswordInput, oldPasswordInput;
    private TextView newPasswordLabel, oldPasswordLabel, hintView;
    private ImageButton okButton;
    private String passwordHint;
    Activity activity;

    public PasswordDialog(Activity activity, boolean isForChange, UserPasswordManager callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;

        setupViews(isForChange);
    }

    private void setupViews(boolean isForChange) {
        View view = setContentLayout(R.layout.password_dialog);
        newPasswordInput = (EditText) view.findViewById(R.id.enter_password);
        confirmPasswordInput = (EditText) view.findViewById(R.id.confirm_password);
        okButton = (ImageButton) view.findViewById(R.id.password_ok_ib);
        oldPasswordLabel = (TextView) view.findViewById(R.id.old_pass_tv);
        newPasswordLabel = (TextView) view.findViewById(R.id.new_pass_tv);
        LinearLayout oldPasswordHolder = (LinearLayout) view.findViewById(R.id.set_password_old_password_section);
        oldPasswordInput = (EditText) view.findViewById(R.id.enter_old_password);
        hintView = (TextView) view.findViewById(R.id.password_dialog_hint);

        // Starts locked; PasswordInputWatcher enables it once the new password reaches 6
        // characters.
        confirmPasswordInput.setEnabled(false);
        // Hints always use the invalid color, whether they show the requirement or a mismatch
        // message.
        hintView.setTextColor(activity.getResources().getColor(R.color.text_watcher_default_invalid));
        showHintText(getPasswordHint());
        confirmPasswordInput.setHint(R.string.dialog_hint_confirm_pass);

        newPasswordInput.addTextChangedListener(new PasswordInputWatcher(this));
        // The old-password section and the new-password label are shown only in change mode;
        // otherwise the layout's defaults stand.
        if (isForChange) {
            newPasswordLabel.setVisibility(View.VISIBLE);
            oldPasswordHolder.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(createChangePasswordListener());
            setTitleResource(R.string.change_password);
        } else {
            okButton.setOnClickListener(createSetPasswordListener());
            setTitleResource(R.string.set_password);
        }
    }

    private View.OnClickListener createChangePasswordListener() {
        return new ChangePasswordClickListener(this);
    }

    private View.OnClickListener createSetPasswordListener() {
        return new SetPasswordClickListener(this);
    }

    /**
     * True only for a non-empty password equal to the confirmation: ("secret1","secret1") passes,
     * but ("","") does not.
     */
    final boolean passwordsMatch(String password, String confirmPass) {
        return !StringUtils.isEmpty(password) && password.equals(confirmPass);
    }

    public void showHintResource(int resource) {
        showHintText(activity.getString(resource));
    }

    public void showHintText(String text) {
        hintView.setText(text);
    }

    /**
     * Formats the requirement text with 6 once and caches it; an empty cache is rebuilt on the
     * next call.
     */
    final String getPasswordHint() {
        if (StringUtils.isEmpty(passwordHint)) {
            passwordHint = String.format(activity.getString(R.string.dialog_hint_pass_requirement2), 6);
        }
        return passwordHint;
    }
}

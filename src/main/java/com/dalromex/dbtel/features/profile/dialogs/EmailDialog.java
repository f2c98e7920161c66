/*
 * Builds the e-mail entry dialog from the set_email_dialog layout and prefills it from the
 * profile's current e-mail view. An attached EmailInputWatcher toggles the OK button and the hint
 * as the text changes. The caller supplies the OK action through setOkListener and reads the
 * trimmed address with getEmail.
 */
package com.dalromex.dbtel.features.profile.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.ui.BaseDialog;

/**
 * Dialog that allows user to specify his e-mail address.
 */
public class EmailDialog extends BaseDialog {
    /**
     * Package-private so that EmailInputWatcher can read it.
     */
    EditText emailInput;
    private TextView emailTextView;
    ImageButton okButton;
    private ProgressBar progressBar;
    TextView hintView;
    private TextView currentEmailView;
    private Activity activity;

    public EmailDialog(Activity context, TextView currentEmailView) {
        super(context);
        this.activity = context;
        this.currentEmailView = currentEmailView;

        setupViews();
    }

    private void setupViews() {
        setTitleResource(R.string.my_profile_set_email_address);
        View view = setContentLayout(R.layout.set_email_dialog);
        emailInput = (EditText) view.findViewById(R.id.set_vippie_id_et);
        // Uses the same view id as emailInput, so both fields refer to one EditText.
        emailTextView = (TextView) view.findViewById(R.id.set_vippie_id_et);
        okButton = (ImageButton) view.findViewById(R.id.set_vippie_id_ok_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.set_vippie_id_proggress_bar);
        hintView = (TextView) view.findViewById(R.id.set_vippie_id_hint);

        // The prefill happens before the watcher is attached, so the initial text is not validated
        // here.
        emailInput.setText(currentEmailView.getText().toString());

        emailInput.addTextChangedListener(new EmailInputWatcher(this, activity));
    }

    public void setOkListener(View.OnClickListener onClick) {
        this.okButton.setOnClickListener(onClick);
    }

    public String getEmail() {
        return emailInput.getText().toString().trim();
    }
}

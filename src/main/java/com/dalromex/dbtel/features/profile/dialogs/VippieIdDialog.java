/*
 * Builds the id entry dialog with its title and hint formatted with the app name. An attached
 * VippieIdInputWatcher enables OK and sets the hint as the text changes, and the caller sets the
 * OK action. During a request the caller swaps OK for a progress bar with toggleProgress and reads
 * the trimmed input through getInputText.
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

public class VippieIdDialog extends BaseDialog {
    EditText inputField;
    private TextView inputTextView;
    ImageButton okButton;
    private ProgressBar progressBar;
    TextView hintView;
    Activity activity;

    public VippieIdDialog(Activity context) {
        super(context);
        this.activity = context;

        setupViews();
    }

    private void setupViews() {
        setTitleText(activity.getString(R.string.set_vippie_id_dialog_title, activity.getText(R.string.app_name)));
        View view = setContentLayout(R.layout.set_vippie_id_dialog);
        inputField = (EditText) view.findViewById(R.id.set_vippie_id_et);
        // Uses the same id as inputField, so both refer to one EditText.
        inputTextView = (TextView) view.findViewById(R.id.set_vippie_id_et);
        okButton = (ImageButton) view.findViewById(R.id.set_vippie_id_ok_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.set_vippie_id_proggress_bar);
        hintView = (TextView) view.findViewById(R.id.set_vippie_id_hint);

        inputField.setHint(activity.getString(R.string.set_vippie_id_dialog_hint, activity.getText(R.string.app_name)));

        inputField.addTextChangedListener(new VippieIdInputWatcher(this, activity));
    }

    public void setOkListener(View.OnClickListener onClick) {
        this.okButton.setOnClickListener(onClick);
    }

    public void showHintResource(int resource) {
        showHintText(activity.getString(resource));
    }

    public void showHintText(String text) {
        hintView.setText(text);
    }

    /**
     * Flips on the current OK visibility: a visible OK button is hidden and the bar shown,
     * otherwise OK returns and the bar hides, so two calls restore the starting state.
     */
    public void toggleProgress() {
        boolean isOkVisible = okButton.getVisibility() == View.VISIBLE;
        okButton.setVisibility(isOkVisible ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isOkVisible ? View.VISIBLE : View.GONE);
    }

    public String getInputText() {
        return inputField.getText().toString().trim();
    }
}

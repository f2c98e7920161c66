/*
 * Fragment for creating an account from a chosen ID, password, password confirmation and email.
 * onCreateView binds the views and attaches small listener classes that each hold a reference back
 * to this fragment. It also builds a RegistrationRequest wired to RegistrationCallbacks and puts
 * the ViewStateController in mode 1. Submitting runs validateAll, whose checks stop at the first
 * failure, then hands the fields to RegistrationRequest. Its worker threads report through
 * RegistrationCallbacks, which post UI tasks that toast, show progress or open the retry dialog.
 * The package-private fields are read directly by those helper classes.
 */
package com.dalromex.dbtel.registration.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.registration.RegistrationDialogs;
import com.dalromex.dbtel.registration.RegistrationFragment;
import com.dalromex.dbtel.registration.fragment.ModeToggleListener;
import com.dalromex.dbtel.registration.fragment.RegistrationActivity;
import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.util.EmailValidator;
import com.dalromex.dbtel.util.UsernameValidator;
import com.dalromex.dbtel.widget.DefocusableEditText;

public class IdRegisterFragment extends RegistrationFragment implements View.OnClickListener {
    /**
     * Read by PasswordConfirmEditorListener, which clicks it to submit from the keyboard.
     */
    LinearLayout vippieButton;
    LinearLayout vippieNextButton;
    LinearLayout backButton;
    DefocusableEditText loginField;
    DefocusableEditText passwordField;
    DefocusableEditText passwordConfirmField;
    DefocusableEditText emailField;
    Button useNumberButton;
    private TextView modeText;
    TextView emailHintText;
    TextView orText;
    TableRow countryRow;
    TableRow loginRow;
    TableRow passwordRow;
    TableRow passwordConfirmRow;
    TableRow emailRow;
    private ImageView idHelpIcon;
    private ImageView passwordHelpIcon;
    private ImageView passwordConfirmHelpIcon;
    private ImageView emailHelpIcon;
    ModeToggleListener callbackListener;
    /**
     * Created in the constructor, but enabled and given mode 1 only in onCreateView;
     * VippieNextClickListener moves it to mode 2.
     */
    ViewStateController stepTracker;
    /**
     * Replaced on every onCreateView with a fresh RegistrationRequest and RegistrationCallbacks
     * pair.
     */
    RegistrationRequest requestSender;

    /**
     * Builds the ViewStateController with a reference to this fragment before any view exists.
     */
    public IdRegisterFragment() {
        this.stepTracker = new ViewStateController(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.registration_activity_id_register;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews assigns the view fields before the request sender is built and before
        // stepTracker is enabled and set to mode 1, the starting step.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        createRequestSender(view);
        stepTracker.enable();
        stepTracker.setMode(1);
        return view;
    }

    @Override
    public void onResume() {
        // Paired with disable in onPause so the controller is active only while the fragment is
        // resumed; onCreateView also enables it, so on first show enable runs twice.
        stepTracker.enable();
        super.onResume();
    }

    @Override
    public void onPause() {
        stepTracker.disable();
        super.onPause();
    }

    private void bindViews(View view) {
        modeText = (TextView) view.findViewById(R.id.registration_mode);
        emailHintText = (TextView) view.findViewById(R.id.registration_email);
        loginField = (DefocusableEditText) view.findViewById(R.id.registration_user_login);
        passwordField = (DefocusableEditText) view.findViewById(R.id.registration_vippie_pass_value);
        passwordConfirmField = (DefocusableEditText) view.findViewById(R.id.registration_vippie_pass_value_conf);
        emailField = (DefocusableEditText) view.findViewById(R.id.registration_vippie_email_value);

        vippieButton = (LinearLayout) view.findViewById(R.id.registration_vippie_button);
        vippieButton.setOnClickListener(new VippieButtonClickListener(this));
        vippieNextButton = (LinearLayout) view.findViewById(R.id.registration_vippie_next);
        vippieNextButton.setOnClickListener(new VippieNextClickListener(this));
        backButton = (LinearLayout) view.findViewById(R.id.registration_back_button);
        backButton.setOnClickListener(new ClearFieldsListener(this));
        // The hint and the email note are format strings filled with the app name.
        loginField.setHint(String.format(activity.getString(R.string.registration_vippie_id_set),
                activity.getString(R.string.app_name)));

        emailHintText.setText(String.format(activity.getString(R.string.registration_activation_by_email), activity.getString(R.string.app_name)));

        bindEmailEditorAction();
        bindPasswordEditorAction();

        useNumberButton = (Button) view.findViewById(R.id.registration_use_number);
        useNumberButton.setOnClickListener(new ResetListener(this));

        countryRow = (TableRow) view.findViewById(R.id.registration_country_spiner_row);
        loginRow = (TableRow) view.findViewById(R.id.registration_user_login_row);
        passwordRow = (TableRow) view.findViewById(R.id.registration_vippie_pass_value_row);
        passwordConfirmRow = (TableRow) view.findViewById(R.id.registration_vippie_pass_value_conf_row);
        emailRow = (TableRow) view.findViewById(R.id.registration_vippie_email_value_row);
        orText = (TextView) view.findViewById(R.id.registration_or);

        idHelpIcon = (ImageView) view.findViewById(R.id.registration_help_id);
        passwordHelpIcon = (ImageView) view.findViewById(R.id.registration_help_password);
        passwordConfirmHelpIcon = (ImageView) view.findViewById(R.id.registration_help_pass_conf);
        emailHelpIcon = (ImageView) view.findViewById(R.id.registration_help_email);

        // All four help icons share this fragment's onClick, which picks a dialog by view id.
        idHelpIcon.setOnClickListener(this);
        passwordHelpIcon.setOnClickListener(this);
        passwordConfirmHelpIcon.setOnClickListener(this);
        emailHelpIcon.setOnClickListener(this);

        bindFocusListeners();
    }

    private void bindFocusListeners() {
        loginField.setOnFocusChangeListener(new UsernameFocusListener(this));
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordConfirmField.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
        emailField.setOnFocusChangeListener(new EmailFocusListener(this));
    }

    /**
     * Reads all four fields into a Credentials2. Only when showErrors is true does it validate and
     * call setAccepted; with false, setAccepted is not called at all.
     */
    Credentials2 collectInput(boolean showErrors) {
        String username = loginField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = passwordConfirmField.getText().toString();
        String email = emailField.getText().toString();
        Credentials2 credentials = new Credentials2(this, username, password, confirmPassword, email);
        if (showErrors) {
            credentials.setAccepted(validateAll(credentials, true));
        }
        return credentials;
    }

    private void bindEmailEditorAction() {
        // The email field's editor action goes to PasswordEditorListener, while the confirm
        // field's goes to PasswordConfirmEditorListener, which submits through vippieButton.
        emailField.setOnEditorActionListener(new PasswordEditorListener(this));
    }

    private void bindPasswordEditorAction() {
        passwordConfirmField.setOnEditorActionListener(new PasswordConfirmEditorListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast: a host activity that is not a ModeToggleListener causes a ClassCastException
        // here at attach time, with the activity named in the message.
        try {
            callbackListener = (ModeToggleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IOnRegistrationBtnListener");
        }
    }

    protected boolean validateAll(Credentials2 credentials, boolean showErrors) {
        // Checks run in this order and && stops at the first failure, so at most one toast
        // appears. For example, a bad username with mismatched passwords shows only the username
        // message.
        return validateUsername(credentials.username, showErrors) &&
                validatePassword(credentials.password, showErrors) &&
                validatePasswordMatch(credentials.password, credentials.confirmPassword, showErrors) &&
                validateEmail(credentials.email, showErrors);
    }

    private void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    boolean validateEmail(String email, boolean showErrors) {
        // With showErrors false this is a silent check, which is how VippieNextClickListener uses
        // it before moving to mode 2.
        if (isValidEmail(email)) {
            return true;
        } else {
            if (showErrors) {
                showToast(getString(R.string.registration_invalid_email));
            }
            return false;
        }
    }

    final boolean isValidEmail(String email) {
        return EmailValidator.isValidEmail(email);
    }

    boolean validatePassword(String password, boolean showErrors) {
        // The password passes only when UsernameValidator.isValidUsername accepts it.
        if (UsernameValidator.isValidUsername(password)) {
            return true;
        } else {
            if (showErrors) {
                showToast(getString(R.string.registration_password_bad));
            }
            return false;
        }
    }

    private boolean validatePasswordMatch(String password, String confirmPassword, boolean showErrors) {
        if (passwordsEqual(password, confirmPassword)) {
            return true;
        } else {
            if (showErrors) {
                showToast(getString(R.string.registration_password_not_match));
            }
            return false;
        }
    }

    boolean passwordsEqual(String password, String confirmPassword) {
        // Exact, case-sensitive comparison.
        return password.equals(confirmPassword);
    }

    private boolean validateUsername(String username, boolean showErrors) {
        boolean valid = true;
        // checkUsername returns a string resource id. set_username_msg_username_correct marks
        // success, and any other id is the error text, formatted with the app name.
        int errorMessage = checkUsername(username);
        if (errorMessage != R.string.set_username_msg_username_correct) {
            if (showErrors) {
                showToast(String.format(getString(errorMessage), getString(R.string.app_name)));
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Static and stateless; it only forwards to UsernameValidator.
     */
    public static int checkUsername(String username) {
        return UsernameValidator.getUsernameErrorMessage(username);
    }

    protected void openRegistrationActivity(String username, String password, boolean firstLogin) {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        intent.putExtra("user_id", username);
        intent.putExtra("user_password", password);
        intent.putExtra("country_position", countrySpinner.getSelectedItemPosition());
        startActivity(intent);
        // firstLogin true also finishes the host activity; DialogCancelListener and
        // RetryDialogListener both pass false, leaving it in the back stack.
        if (firstLogin) {
            activity.finish();
        }
    }

    private void createRequestSender(View v) {
        // A new callbacks object is made per call, so each RegistrationRequest has its own
        // progressDialog reference.
        RegistrationCallback callbacks = createCallbacks();
        requestSender = new RegistrationRequest(activity, callbacks);
    }

    private RegistrationCallback createCallbacks() {
        return new RegistrationCallbacks(this);
    }

    @Override
    protected String getActivatedAccountMessage() {
        return getString(R.string.registration_logged_in);
    }

    protected void showRetryDialog(String username, String password) {
        // Both choices lead to openRegistrationActivity with the same credentials: the go action
        // through RetryDialogListener, which also dismisses the dialog, and cancelling through
        // DialogCancelListener.
        RegistrationDialog d = RegistrationDialogs.createActivationByEmailDialog(activity, new RetryDialogListener(this, username, password));
        d.setOnCancelListener(new DialogCancelListener(this, username, password));
        d.show();
    }

    @Override
    protected void onCountrySelected(int position, String countryFlag) {

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; both password help icons open the same hint dialog and other ids
        // are ignored.
        switch (view.getId()) {
            case R.id.registration_help_id:
                RegistrationDialogs.createVippieIdHintDialog(activity).show();
                break;
            case R.id.registration_help_password:
            case R.id.registration_help_pass_conf:
                RegistrationDialogs.createRegisterPasswordHintDialog(activity).show();
                break;
            case R.id.registration_help_email:
                RegistrationDialogs.createRegisterMailHintDialog(activity).show();
                break;
        }
    }
}

/*
 * Login screen for an existing account, where the id may be a name or a phone number. Field
 * listeners and a text watcher call back into the fragment, and refreshState and submitLogin drive
 * a ViewStateController2 through states 1 to 3. Two callback objects receive results: one from a
 * RegistrationRequest that logs in by id, and one from a RegistrationManager that runs the numeric
 * check and activation. Results reach the UI only as runnables posted through fragmentHelper.
 * onCreateView must bind the views and create both services before anything reads them, and
 * onResume sends any activation code carried in the intent's data.
 */
package com.dalromex.dbtel.registration.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalromex.dbtel.DialerTabsActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.registration.Country;
import com.dalromex.dbtel.registration.RegistrationDialogs;
import com.dalromex.dbtel.registration.RegistrationFragment;
import com.dalromex.dbtel.registration.callbacks.NumberRegistrationFragment;
import com.dalromex.dbtel.registration.callbacks.RegistrationCallbacks;
import com.dalromex.dbtel.registration.callbacks.RegistrationManager;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.widget.DefocusableEditText;

/**
 * Also acts as the click listener for the two help icons.
 */
public class LoginFragment extends RegistrationFragment
        implements View.OnClickListener
{

    public LoginFragment()
    {
        // The state controller is created before any view exists and is only activated at the end
        // of onCreateView.
        stateMachine = new ViewStateController2(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.registration_activity_id_login;
    }

    @Override
    protected void setupCountryAdapter()
    {
        countryAdapter = new CountrySpinnerAdapter(activity);
        countrySpinner.setAdapter(countryAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // A user who is already logged in goes straight to the dialer and the activity finishes.
        // In that case none of this fragment's views or services are set up.
        if(VippieApplication.getInstance().isLoggedIn())
        {
            startActivity(new Intent(activity, DialerTabsActivity.class));
            activity.finish();
        } else
        {
            // Extras are applied after the listeners are attached, so prefilled text passes
            // through the text watcher. The final setState(1) then sets the starting state
            // regardless.
            bindViews(v);
            initLoginPresenter();
            initAccountService();
            applyIntentExtras(activity.getIntent());
            stateMachine.activate();
            stateMachine.setState(1);
        }
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Activation links are handled on resume. The link data is cleared once handled, so the
        // code is sent only once.
        if(!VippieApplication.getInstance().isLoggedIn())
            handleLinkIntent(activity.getIntent());
    }

    private void handleLinkIntent(Intent intent)
    {
        Uri data = intent.getData();
        if(data != null)
        {
            // getQueryParameter returns null when the link has no code parameter, and that null is
            // passed to the request thread unchanged.
            String code = data.getQueryParameter("code");
            intent.setData(null);
            activateWithCode(code);
        }
    }

    private void activateWithCode(String code)
    {
        // The network call runs on a new thread, and its result comes back through
        // handleActivationResponse.
        ActivationRequestThread thread = new ActivationRequestThread(this, code);
        thread.start();
    }

    final void handleActivationResponse(String response)
    {
        // This is called from the worker thread, so the toast is posted through fragmentHelper
        // rather than shown directly.
        fragmentHelper.post(new ActivationLinkToast(this, response), "handleSearchResponse");
    }

    private void bindViews(View v)
    {
        modeLabel = (TextView)v.findViewById(R.id.registration_mode);
        userInput = (DefocusableEditText)v.findViewById(R.id.registration_user_login);
        passwordInput = (DefocusableEditText)v.findViewById(R.id.registration_vippie_pass_value);
        loginButton = (LinearLayout)v.findViewById(R.id.registration_vippie_pass_button);
        loginButton.setOnClickListener(new LoginClickListener(this));
        userInput.setOnFocusChangeListener(new UserFocusListener(this));
        userInput.setOnEditorActionListener(new UserEditorListener(this));
        passwordInput.setOnFocusChangeListener(new PasswordLeaveListener(this));
        addUsernameWatcher();
        modeLabel.setText(Html.fromHtml(String.format(activity.getString(R.string.registration_have_id), new Object[] {
                activity.getString(R.string.app_name)
        })));
        userInput.setHint(String.format(activity.getString(R.string.registration_vippie_id_your), new Object[] {
                activity.getString(R.string.app_name)
        }));
        passwordLostContainer = (LinearLayout)v.findViewById(R.id.registration_password_lost_container);
        passwordLostLink = (TextView)v.findViewById(R.id.registration_login_password_lost);
        passwordLostLink.setOnClickListener(new PasswordLostListener(this));
        // The terms row inherited from the base layout is hidden; 8 is View.GONE.
        termsLayout.setVisibility(8);
        bindPasswordEditor();
        idHelpIcon = (ImageView)v.findViewById(R.id.login_help_id);
        passwordHelpIcon = (ImageView)v.findViewById(R.id.login_help_pass);
        idHelpIcon.setOnClickListener(this);
        passwordHelpIcon.setOnClickListener(this);
        passwordRow = (TableRow)v.findViewById(R.id.login_password);
        passwordHintRow = v.findViewById(R.id.login_password_hint);
        countryCodeView = (TextView)v.findViewById(R.id.registration_country_code_value);
    }

    protected boolean canSubmit()
    {
        boolean passwordOk = validateUsername();
        // Both validators run on every call, username first, so both fields can show errors at
        // once. The password requirement is waived for a numeric id. Example: id "48123" with an
        // empty password sets the password error, yet the method still returns true.
        return (validatePassword() || isNumericId()) && passwordOk;
    }

    final boolean validatePassword()
    {
        boolean userOk = true;
        String pass = passwordInput.getText().toString();
        // Only emptiness is checked; any non-empty password passes.
        if(StringUtils.isEmpty(pass))
        {
            userOk = false;
            passwordInput.setError(getString(R.string.registration_cant_leave));
        }
        return userOk;
    }

    final boolean validateUsername()
    {
        boolean userOk = true;
        if(!isUsernameValid())
        {
            userOk = false;
            userInput.setError(getString(R.string.registration_username_incorect));
        }
        return userOk;
    }

    private boolean isUsernameValid()
    {
        // A name passes when checkUsername returns the resource id of the "correct" message. A
        // numeric id skips that check entirely.
        return IdRegisterFragment.checkUsername(userInput.getText().toString()) == R.string.set_username_msg_username_correct || isNumericId();
    }

    private void addUsernameWatcher()
    {
        userInput.addTextChangedListener(new UserTextWatcher(this));
    }

    /**
     * Called on every edit of the id. Outside state 3, "alice" gives state 2 with no indicator,
     * "4812" gives state 1 with the indicator, and an empty id gives state 1 without it. In state
     * 3, only clearing the id leaves that state, back to state 1.
     */
    final void refreshState()
    {
        boolean showIndicator = false;
        String uid = getUserId();
        if(!isWaitingForActivation())
        {
            boolean canReset = !isNumericId() && !StringUtils.isEmpty(uid);
            if(canReset)
            {
                stateMachine.setIndicatorVisible(false);
                stateMachine.setState(2);
            } else
            {
                stateMachine.setIndicatorVisible(!StringUtils.isEmpty(uid));
                stateMachine.setState(1);
            }
        } else
        if(StringUtils.isEmpty(uid))
        {
            stateMachine.setIndicatorVisible(false);
            stateMachine.setState(1);
        }
    }

    private boolean isWaitingForActivation()
    {
        return stateMachine.getState() == 3;
    }

    final void submitLogin(String id, String password)
    {
        String pass = password;
        String cc = getSelectedCountryCode();
        // Outside state 3, a numeric id goes to the manager's check thread as a normalised number.
        // In state 3, or for any non-numeric id, the login request is sent instead.
        if(isNumericId() && !isWaitingForActivation())
        {
            String normalised = NumberRegistrationFragment.normalizeNumber(id, cc);
            loginService.startCheckThread(normalised, cc);
        } else
        {
            String actualLogin = id;
            if(isNumericId())
                actualLogin = cc + NumberRegistrationFragment.normalizeNumber(actualLogin, cc);
            loginPresenter.loginById(actualLogin, pass, cc);
        }
    }

    private void bindPasswordEditor()
    {
        passwordInput.setOnEditorActionListener(new LoginEditorListener(this));
    }

    // An id made only of digits (after stripping other characters) is treated as a phone number
    final boolean isNumericId()
    {
        String strippedLogin = sanitizeId(getUserId());
        // Example: "+48 600-700" strips to "48600700" and counts as numeric. An empty id never
        // matches, because \d+ needs at least one digit.
        return strippedLogin.matches("\\d+");
    }

    private String sanitizeId(String login)
    {
        // Keeps letters, digits, '.', '*' and '_'. Everything else, including '+', spaces and
        // dashes, is dropped.
        return login.replaceAll("[^a-zA-Z0-9.*_]", "");
    }

    final void selectCountryForId()
    {
        Country country = checkNumberCountry(getUserId());
        // If checkNumberCountry finds no country, the spinner keeps its current selection.
        if(country != null)
            countrySpinner.setSelection(findCountryIndex(country.getCode()), true);
    }

    private String getUserId()
    {
        return userInput.getText().toString();
    }

    public void applyIntentExtras(Intent data)
    {
        String user = data.getStringExtra("user_id");
        String pass = data.getStringExtra("user_password");
        // An explicit country position wins over the SIM-based guess. Empty id or password extras
        // leave the fields untouched.
        if(data.hasExtra("country_position"))
        {
            int spinpos = data.getIntExtra("country_position", 0);
            countrySpinner.setSelection(spinpos);
        } else
        {
            selectCountryFromSim();
        }
        if(!StringUtils.isEmpty(user))
            userInput.setText(user);
        if(!StringUtils.isEmpty(pass))
            passwordInput.setText(pass);
    }

    private void initLoginPresenter()
    {
        RegistrationCallback callback = createLoginCallback();
        // The login-by-id request reports back through a LoginViewCallback.
        loginPresenter = new RegistrationRequest(activity, callback);
    }

    private RegistrationCallback createLoginCallback()
    {
        return new LoginViewCallback(this);
    }

    private void initAccountService()
    {
        RegistrationCallbacks callback = createAccountCallback();
        loginService = new RegistrationManager(activity, callback);
        // The manager reports through an ActivationCallback and is initialised with the device id
        // held by the base fragment.
        loginService.initialize(deviceId);
    }

    private RegistrationCallbacks createAccountCallback()
    {
        return new ActivationCallback(this);
    }

    @Override
    protected String getExistingAccountMessage()
    {
        return getString(R.string.registration_logged_in);
    }

    @Override
    protected void onCountrySelected(int selectedCountry, String locationCC)
    {
        // Shows the selected calling code with a plus sign, for example "48" becomes "+48".
        countryCodeView.setText((new StringBuilder()).append("+").append(locationCC).toString());
    }

    @Override
    public void onClick(View v)
    {
        // Each help icon opens its matching hint dialog; any other clicked view is ignored.
        switch(v.getId())
        {
            case R.id.login_help_id:
                RegistrationDialogs.createLoginVippieIdHintDialog(activity).show();
                break;

            case R.id.login_help_pass:
                RegistrationDialogs.createLoginPasswordHintDialog(activity).show();
                break;

            default:
                break;
        }
    }

    /**
     * Package-private so that the listeners in this package can read and validate the inputs
     * directly.
     */
    DefocusableEditText userInput;
    DefocusableEditText passwordInput;
    LinearLayout loginButton;
    private RegistrationRequest loginPresenter;
    private RegistrationManager loginService;
    private TextView passwordLostLink;
    LinearLayout passwordLostContainer;
    private TextView modeLabel;
    private ImageView idHelpIcon;
    private ImageView passwordHelpIcon;
    TableRow passwordRow;
    View passwordHintRow;
    TextView countryCodeView;
    /**
     * Shared with the listeners and runnables in this package, which read or set its state (1, 2
     * or 3).
     */
    ViewStateController2 stateMachine;
}

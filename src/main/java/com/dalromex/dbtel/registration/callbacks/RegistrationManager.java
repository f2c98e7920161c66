/*
 * Runs the number registration exchange with a server and reports each outcome through a
 * RegistrationCallbacks object. initialize(token) must run before register, commitState or
 * clearState, because it creates the preferences and the editor. The token is read later by
 * TaskRunnable for SMS state checks. Step-one results are saved under country code plus number,
 * and register reads that saved code to decide between a new request, reporting the saved outcome,
 * or polling SMS state. Polling goes through a Handler with growing delays and stops once their
 * sum passes two minutes.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Instantiate
 * Initialize with device token
 * Implement callbacks
 * Register
 *
 */
public class RegistrationManager {
    /**
     * Set by initialize and read by TaskRunnable when an SMS state check runs.
     */
    String token;
    private Context context;
    private String phoneNumber;
    private String countryCode;
    private String activationCode;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Current backoff step. nextDelay moves it from 1000 to 2000, 5000 and 10000, where it stays.
     */
    private int retryDelay = 1000;
    /**
     * Sum of the delays scheduled since the last resetRetry, compared against 120000 ms.
     */
    private int totalDelay = 0;
    /**
     * Created when the manager is constructed, so it binds to that thread's Looper, and that
     * thread must have one.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Package-visible. The one-argument constructor sets it to an EmptyRegistrationListener.
     */
    RegistrationCallbacks callbacks;

    public RegistrationManager(Context context) {
        this.context = context;
        callbacks = createDefaultListener();
    }

    public RegistrationManager(Context context, RegistrationCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /**
     * The check runs before the next delay is added, so the last message can push the total past
     * the limit. For example, with a total of 115000 another 10000 is still scheduled, reaching
     * 125000, and only the following check stops polling.
     */
    private boolean withinRetryLimit() {
        return totalDelay <= 120000;
    }

    /**
     * Also drops any pending check message, so register and commitState cancel polling already in
     * progress.
     */
    private void resetRetry() {
        handler.removeMessages(1);
        totalDelay = 0;
        retryDelay = 1000;
    }

    private void resetDelay() {
        retryDelay = 1000;
    }

    /**
     * Returns a delay and advances the step: 1000 gives 2000, 2000 gives 5000, 5000 gives 10000,
     * and any other value gives 10000 with no change. After a reset, with no reset in between, the
     * totals run 2000, 7000, 17000 and on up to 127000, so at most 14 checks are scheduled.
     */
    private int nextDelay() {
        int nextDelay = 10000;
        switch (retryDelay) {
            case 1000:
                nextDelay = 2000;
                retryDelay = nextDelay;
                break;
            case 2000:
                nextDelay = 5000;
                retryDelay = nextDelay;
                break;
            case 5000:
                nextDelay = 10000;
                retryDelay = nextDelay;
                break;
        }
        return nextDelay;
    }

    /**
     * Keeps one editor and reuses it for every later write and commit.
     */
    public void initialize(String token) {
        prefs = context.getSharedPreferences("registration_prefs_vippie", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        this.token = token;
    }

    /**
     * Commits any pending edits and stops polling.
     */
    public void commitState() {
        prefsEditor.commit();
        resetRetry();
    }

    /**
     * Wipes every saved per-number state in these preferences and returns whether the commit
     * succeeded.
     */
    public Boolean clearState() {
        prefsEditor.clear();
        return prefsEditor.commit();
    }

    /**
     * A missing key reads as "-1", which register treats as no earlier attempt.
     */
    private String getSavedState(String codeKey) {
        return prefs.getString(codeKey, "-1");
    }

    /**
     * A number with nothing saved reads as -1 and gives false.
     */
    public boolean isSmsCodePending(String phone) {
        return 201 == Integer.parseInt(getSavedState(phone));
    }


    /**
     * Stores the request fields for later polling, cancels any scheduled check, then reads the
     * saved state for countryCode + number. With nothing saved, step one always starts. Otherwise
     * an activationCode of "-2" selects checkSavedResponse and any other code selects
     * handleSavedCode. activationCode must be non-null once a state is saved, since equals is
     * called on it.
     */
    public void register(String number, String countryCode, String activationCode, boolean useEmail) {
        this.phoneNumber = number;
        this.countryCode = countryCode;
        this.activationCode = activationCode;
        resetRetry();
        String savedCode = getSavedState(countryCode + number);
        Boolean proceed = false;
        if ("-1".equals(savedCode)) {
            proceed = true;
            resetDelay();
        } else {
            if (activationCode.equals("-2")) {
                proceed = checkSavedResponse(savedCode);
            } else {
                proceed = handleSavedCode(savedCode);
            }
        }

        if (proceed)
            startRetryThread(number, countryCode, activationCode, useEmail);
    }

    /**
     * A saved code that cannot be parsed is logged and treated as 0, which falls to the default
     * and starts step one again. Saved 202 reports the flow as finished and 421 stops without a
     * callback; neither contacts the server.
     */
    private Boolean checkSavedResponse(String savedCode) {
        Boolean proceed;
        int savedState = 0;
        try {
            savedState = Integer.valueOf(savedCode);
        } catch (Exception e) {
            Logger.error("RegistrationHandler: error parsing saved state (int convertison error): " + savedCode);
        }
        switch (savedState) {
            case 202:
                callbacks.onRegistrationFinished();
                proceed = false;
                break;
            case 421:
                proceed = false;
                break;
            default:
                Logger.error("RegistrationHandler: starting callback, last state was: " + savedCode);
                proceed = true;
        }
        return proceed;
    }

    /**
     * Returns true, so step one runs again, for any code outside the four cases, such as a saved
     * 403, 1100 or unparsable text. For 201 it reports the pending SMS and schedules a check;
     * scheduleRetry returns false, so no new request starts.
     */
    private boolean handleSavedCode(String savedCode) {
        int savedState = 0;
        boolean proceed = true;
        try {
            savedState = Integer.parseInt(savedCode);
            Logger.info("RegistrationActivity: on saved state " + savedState);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        switch (savedState) {
            case 201:
                callbacks.smsPending();
                proceed &= scheduleRetry();
                break;
            case 421:
                onSessionExpired();
                proceed = false;
                break;
            case 414:
                onAccountLocked();
                proceed = false;
                break;
            case 422:
                onWrongCode();
                proceed = false;
                break;
        }
        return proceed;
    }

    // the check is posted to the handler, so the caller never starts a request itself
    private boolean scheduleRetry() {
        // Past the limit nothing is scheduled and polling ends with no callback. The method
        // returns false in both branches.
        if (withinRetryLimit()) {
            SmsStateListener callback = createCallback(countryCode, phoneNumber, activationCode);
            scheduleMessage(callback, nextDelay());
        }
        return false;
    }

    private SmsStateListener createCallback(String countryCode, String number, String savedCode) {
        return new RequestCallback(this, countryCode, number, savedCode);
    }

    /**
     * Maps the polled state code to a callback: 0 gives smsState(true), 4 and 6 give
     * smsState(false), and 9, 11 and 15 go to onSessionExpired. Any other code schedules another
     * check while the limit allows.
     */
    void handleTestResult(String savedCode, SmsState state, String countryCode, String number, String activationCode) {
        Logger.error("Registration test: " + savedCode + " " + state.toString());

        switch (state.stateCode) {
            case 0:
                callbacks.smsState(true);
                break;
            case 4:
            case 6:
                callbacks.smsState(false);
                break;
            case 9:
            case 11:
            case 15:
                onSessionExpired();
                break;
            default:
                scheduleRetry();
        }
    }

    /**
     * Each of these four helpers forwards to one callback. For example, onSessionExpired, reached
     * by code 421 and by polled 9, 11 and 15, calls wrongNumberSmsSentError.
     */
    private void onDeviceLimit() {
        callbacks.tooManySmsRequests();
    }

    private void onWrongCode() {
        callbacks.blacklistedNumberSmsSentError();
    }

    private void onAccountLocked() {
        callbacks.apiErrorSmsSentError();
    }

    private void onSessionExpired() {
        callbacks.wrongNumberSmsSentError();
    }


    /**
     * obtainMessage sets what to 1, the only code MessageHandler acts on. The delay is added to
     * the total before posting, so withinRetryLimit counts checks that are still pending.
     */
    private void scheduleMessage(SmsStateListener callback, int delay) {
        Message msg = handler.obtainMessage(1, callback);
        totalDelay += delay;
        handler.sendMessageDelayed(msg, delay);
    }

    private void startRetryThread(String number, String countryCode, String saveCode, boolean useEmail) {
        RegistrationStepOneTask checkState = new RegistrationStepOneTask(this, number, countryCode, saveCode, useEmail);
        checkState.start();
    }

    public void startCheckThread(String number, String countryCode) {
        LoginTask checkState = new LoginTask(this, number, countryCode);
        checkState.start();
    }

    /**
     * A reply longer than three characters is parsed as JSON account details, and a shorter one as
     * a status code. For example, "201" goes to handleStep1Response under the key countryCode +
     * number.
     */
    final void routeResponse(String number, String countryCode, String output) {
        if (output.length() > 3) {
            handleJsonResponse(output, countryCode, number);
        } else {
            handleStep1Response(output, countryCode + number);
        }
    }

    /**
     * pn joins the country code and the number with no separator, so cc "1" and number "555" give
     * "1555".
     */
    List buildStepOneParams(String number, String countryCode, String udid, String code) {
        List params = new ArrayList(5);
        params.add(new BasicNameValuePair("os", "and"));
        params.add(new BasicNameValuePair("udid", udid));
        params.add(new BasicNameValuePair("cc", countryCode));
        params.add(new BasicNameValuePair("pn", countryCode + number));
        params.add(new BasicNameValuePair("code", code));
        return params;
    }

    final String getDefaultCode() {
        return "001";
    }

    /**
     * Unparsable output becomes 0 and goes to onUnexpectedReply. The codes 414, 1, 500, 427, 436 and 441
     * are not persisted, so a retry starts fresh.
     */
    private void handleStep1Response(String output, String key) {
        {
            int statusCode = 0;

            try {
                statusCode = Integer.parseInt(output);
                Logger.info("RegistrationActivity: step 1 response code " + output);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // register reads the saved codes back later. 201, 421 and 422 trigger callbacks there,
            // while 202 only stops the flow when the activation code is "-2".
            switch (statusCode) {
                case 202:
                    callbacks.callbackStarted();
                    saveString(key, output);
                    break;
                case 201:
                    callbacks.smsPending();
                    scheduleRetry();
                    saveString(key, output);
                    break;
                case 421:
                    onSessionExpired();
                    saveString(key, output);
                    break;
                case 414:
                    onAccountLocked();
                    break;
                case 422:
                    onWrongCode();
                    saveString(key, output);
                    break;
                case 403:
                    onDeviceLimit();
                    saveString(key, output);
                    break;
                case 1:
                    callbacks.connectionError();
                    break;
                case 500:
                    callbacks.onServerError();
                    break;
                case 427:
                    callbacks.onCode427();
                    break;
                case 436:
                    callbacks.alreadyExistNumberError();
                    break;
                case 441:
                    callbacks.alreadyAssignedNumberError();
                    break;
                default:
                    callbacks.onUnexpectedReply();
                    break;
            }
        }
    }

    /**
     * Commits on every call, so each state is written at once rather than waiting for commitState.
     */
    private void saveString(String key, String val) {
        prefsEditor.putString(key, val);
        prefsEditor.commit();
    }

    /**
     * Text that is not JSON, or that lacks the l or p key, is only logged, and no callback fires.
     */
    private void handleJsonResponse(String output, String countryCode, String number) {
        {
            try {
                JSONObject accountDetails = new JSONObject(output);
                String login = accountDetails.getString("l");
                String password = accountDetails.getString("p");
                sendLoginRequest(password, login, countryCode, number);

            } catch (JSONException ex) {
                Logger.info("Registration Activity: error or not a JsonObject " + output);
                ex.printStackTrace();
            }
        }
    }

    /**
     * With both values non-empty, it reports the existing account and saves 1100 for the number.
     * register later treats 1100 as a reason to run step one again, in both branches.
     */
    private void sendLoginRequest(String password, String login, String countryCode, String number) {
        if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(login)) {
            callbacks.accountAlreadyExists(login, password, countryCode, number);
            String savedCode = String.valueOf(1100);
            saveString(countryCode + number, savedCode);
        } else {
            callbacks.badlyDeactivatedAccount();
            Logger.info("RegistrationHandler: login:" + login);
        }
    }


    /**
     * Starts step two on its own thread without reading the saved state first.
     */
    public void startRegistration(String phone, String countryCode, String activationCode, boolean useEmail) {
        startRegistrationThread(phone, countryCode, activationCode, useEmail);
    }

    private void startRegistrationThread(String phone, String countryCode, String activationCode, boolean useEmail) {
        RegistrationStepTwoTask checkState = new RegistrationStepTwoTask(this, phone, countryCode, activationCode, useEmail);
        checkState.start();
    }

    /**
     * Sends the OS release and the manufacturer and model, together with the cc, pn and code
     * fields of step one and the p field.
     */
    List buildRegisterParams(String password, String udid, String number, String countryCode, String code) {
        List params = new ArrayList(8);
        params.add(new BasicNameValuePair("os", "and"));
        params.add(new BasicNameValuePair("osvn", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("udid", udid));
        params.add(new BasicNameValuePair("d", Build.MANUFACTURER + " " + Build.MODEL));
        params.add(new BasicNameValuePair("cc", countryCode));
        params.add(new BasicNameValuePair("pn", countryCode + number));
        params.add(new BasicNameValuePair("p", password));
        params.add(new BasicNameValuePair("code", code));
        return params;
    }

    /**
     * activationError always fires before the code-specific callback; unparsable output goes to
     * onUnexpectedReply.
     */
    final void handleStep2Response(String output) {
        int statusCode = 0;
        try {
            statusCode = Integer.parseInt(output);
            Logger.info("RegistrationActivity: step 2 response code " + output);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        callbacks.activationError();
        switch (statusCode) {
            case 405:
                callbacks.wrongAuthorizationCode();
                break;
            case 412:
                callbacks.tooManyAuthorizationAttempts();
                break;
            case 436:
                callbacks.alreadyExistNumberError();
                break;
            case 441:
                callbacks.alreadyAssignedNumberError();
                break;
            case 1:
                callbacks.connectionError();
                break;
            case 500:
                callbacks.onServerError();
                break;
            default:
                callbacks.onUnexpectedReply();
                break;
        }

    }

    /**
     * An empty password or login is reported as a badly deactivated account instead of an
     * activation.
     */
    void validateAndRegister(String password, String login, String countryCode, String number) {
        if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(login)) {
            sendRegistration(password, login, countryCode, number);
        } else {
            callbacks.badlyDeactivatedAccount();
        }
    }

    /**
     * Takes the login from the settings host and the password from the settings contact, with none
     * of the emptiness checks of validateAndRegister.
     */
    final void requestActivation(String countryCode, String number) {
        String login = VippieApplication.getSettings().getHost();
        sendRegistration(VippieApplication.getSettings().getContact(), login, countryCode, number);
    }

    /**
     * Reports the activation first, then saves 1100 under countryCode + number.
     */
    private void sendRegistration(String password, String login, String countryCode, String number) {
        callbacks.accountActivated(login, password, countryCode, number);
        String savedCode = String.valueOf(1100);
        saveString(countryCode + number, savedCode);
    }

    public void sendNoCodeReport(String phoneNumber, String deviceId, String email) {
        FeedbackSendTask feedbackSender = new FeedbackSendTask(this, phoneNumber, deviceId, email);
        feedbackSender.start();
    }

    private RegistrationCallbacks createDefaultListener() {
        return new EmptyRegistrationListener(this);
    }
}

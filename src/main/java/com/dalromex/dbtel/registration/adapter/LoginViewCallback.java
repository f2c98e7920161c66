/*
 * Turns events from the login request into UI work for LoginFragment by posting small runnables
 * through its fragmentHelper. A progress dialog is shown between onStart and onEnd. Toasts cover
 * wrong credentials, an inactive account, too many devices and required verification, and
 * onAccount opens the existing-account prompt. All other events are accepted and ignored.
 */
package com.dalromex.dbtel.registration.adapter;

import android.app.ProgressDialog;

class LoginViewCallback implements RegistrationCallback
{
    final LoginFragment owner;
    /**
     * ShowProgressRunnable sets this field and DismissProgressRunnable cancels and clears it; it
     * is null whenever no dialog is open.
     */
    ProgressDialog progressDialog;

    LoginViewCallback(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure()
    {
    }

    @Override
    public void onActivationRequired()
    {
    }

    @Override
    public void onVerificationRequired()
    {
        owner.fragmentHelper.post(new ConnectionErrorToast(this), "onConnectionError");
    }

    @Override
    public void onRegistrationSucceeded()
    {
    }

    @Override
    public void onAccount(String login, String password, String code, String session)
    {
        // The runnable chooses its argument layout by whether the typed id is numeric.
        owner.fragmentHelper.post(new AccountLoginRunnable(this, login, password, code, session), "onAccount");
    }

    @Override
    public void onWrongUserPass()
    {
        owner.fragmentHelper.post(new WrongPasswordToast(this), "onWrongUserPass");
    }

    @Override
    public void onToken(String s)
    {
    }

    @Override
    public void onSession(String s)
    {
    }

    @Override
    public void onDevice(String s)
    {
    }

    @Override
    public void onStatus(String s, String s1)
    {
    }

    @Override
    public void onNotActivated()
    {
        owner.fragmentHelper.post(new NotActivatedToast(this), "onNotActivated");
    }

    @Override
    public void onEnd()
    {
        owner.fragmentHelper.post(new DismissProgressRunnable(this), "onEnd");
    }

    @Override
    public void onStart()
    {
        owner.fragmentHelper.post(new ShowProgressRunnable(this), "onStart");
    }

    @Override
    public void onTooManyDevices()
    {
        owner.fragmentHelper.post(new TooManyDevicesToast(this), "onTooManyDevices");
    }
}

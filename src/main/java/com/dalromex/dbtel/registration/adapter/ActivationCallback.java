package com.dalromex.dbtel.registration.adapter;

import com.dalromex.dbtel.registration.callbacks.RegistrationCallbacks;

/**
 * Handles activation-check results. Only connection errors, deactivation, account data and pending
 * activation are acted on.
 */
class ActivationCallback implements RegistrationCallbacks
{
    final LoginFragment owner;

    ActivationCallback(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onServerError()
    {
    }

    @Override
    public void onTimeout()
    {
    }

    @Override
    public void onConnectionError()
    {
        owner.fragmentHelper.post(new NetworkErrorToast(this), "onConnectionError");
    }

    @Override
    public void onAccountDeactivated()
    {
        // The tag repeats "onConnectionError", the same as the other posts in this class.
        owner.fragmentHelper.post(new DeactivatedAccountToast(this), "onConnectionError");
    }

    @Override
    public void onNumberInvalid()
    {
    }

    @Override
    public void onNumberInUse()
    {
    }

    @Override
    public void onCodeSent()
    {
    }

    @Override
    public void onCodeSendFailed()
    {
    }

    @Override
    public void onFreeAccountChecked(Boolean freeAccount)
    {
    }

    @Override
    public void onCodeInvalid()
    {
    }

    @Override
    public void onFacebookConnected(boolean facebookConnected)
    {
    }

    @Override
    public void onCodeAccepted()
    {
    }

    @Override
    public void onRegistrationFailed()
    {
    }

    @Override
    public void onRegistrationComplete()
    {
    }

    @Override
    public void onEmailInUse()
    {
    }

    @Override
    public void onUsernameInUse()
    {
    }

    @Override
    public void onPasswordChanged()
    {
    }

    @Override
    public void onAccount(String login, String password, String code, String session)
    {
        // Unlike the login path, the secret is always decoded with the token here.
        owner.fragmentHelper.post(new ActivationLoginRunnable(this, login, password, code, session), "onConnectionError");
    }

    @Override
    public void onRetryLater()
    {
    }

    @Override
    public void onNewAccount(String s, String s1, String s2, String s3)
    {
    }

    @Override
    public void onActivationPending()
    {
        // The fragment enters the waiting state, after which the next submit logs in instead of
        // checking again.
        owner.fragmentHelper.post(new ActivationSuccessRunnable(this), "onConnectionError");
    }
}

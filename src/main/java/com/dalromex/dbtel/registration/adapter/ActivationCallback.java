/*
 * Receives results from the activation manager and reacts to only four of them: a connection
 * error, a badly deactivated account, an account that already exists, and a pending SMS. Each
 * reaction is wrapped in a runnable and posted through the owning fragment's helper rather than
 * touching views here. Every other callback is accepted and ignored.
 */
package com.dalromex.dbtel.registration.adapter;

import com.dalromex.dbtel.registration.callbacks.RegistrationCallbacks;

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
    public void onCode427()
    {
    }

    @Override
    public void connectionError()
    {
        owner.fragmentHelper.post(new NetworkErrorToast(this), "onConnectionError");
    }

    @Override
    public void badlyDeactivatedAccount()
    {
        owner.fragmentHelper.post(new DeactivatedAccountToast(this), "onConnectionError");
    }

    @Override
    public void wrongNumberSmsSentError()
    {
    }

    @Override
    public void alreadyExistNumberError()
    {
    }

    @Override
    public void callbackStarted()
    {
    }

    @Override
    public void apiErrorSmsSentError()
    {
    }

    @Override
    public void smsState(Boolean freeAccount)
    {
    }

    @Override
    public void wrongAuthorizationCode()
    {
    }

    @Override
    public void feedbackSent(boolean facebookConnected)
    {
    }

    @Override
    public void onUnexpectedReply()
    {
    }

    @Override
    public void activationError()
    {
    }

    @Override
    public void onRegistrationFinished()
    {
    }

    @Override
    public void blacklistedNumberSmsSentError()
    {
    }

    @Override
    public void alreadyAssignedNumberError()
    {
    }

    @Override
    public void tooManyAuthorizationAttempts()
    {
    }

    @Override
    public void accountAlreadyExists(String login, String password, String code, String session)
    {
        // Login and session become the userId and secret of ActivationLoginRunnable, which always
        // decodes the secret against the code.
        owner.fragmentHelper.post(new ActivationLoginRunnable(this, login, password, code, session), "onConnectionError");
    }

    @Override
    public void tooManySmsRequests()
    {
    }

    @Override
    public void accountActivated(String s, String s1, String s2, String s3)
    {
    }

    @Override
    public void smsPending()
    {
        // A pending SMS counts as progress. The runnable shows the indicator and moves the login
        // screen to state 3, which LoginFragment reads as waiting for activation.
        owner.fragmentHelper.post(new ActivationSuccessRunnable(this), "onConnectionError");
    }
}

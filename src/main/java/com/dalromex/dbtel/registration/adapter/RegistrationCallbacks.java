/*
 * Turns RegistrationCallback events raised on request threads into work for the fragment, mostly
 * by posting runnables through owner.fragmentHelper with a tag. The progress dialog reference is
 * shared state: ShowProgressTask sets it on onStart, and HideProgressTask closes and clears it on
 * onEnd, which RegistrationRequest calls after every handled reply.
 */
package com.dalromex.dbtel.registration.adapter;

import android.app.ProgressDialog;

class RegistrationCallbacks implements RegistrationCallback {
    /**
     * Set and cleared only by ShowProgressTask and HideProgressTask.
     */
    ProgressDialog progressDialog;
    final IdRegisterFragment owner;

    RegistrationCallbacks(IdRegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRegistrationSucceeded() {

    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onVerificationRequired() {
        // Shows the connection-problem toast; the "001" fallback for empty or failed requests
        // parses to 1 and lands here.
        owner.fragmentHelper.post(new ShowConnectionErrorTask(this), "onConnectionError");
    }

    @Override
    public void onActivationRequired() {
    }

    @Override
    public void onAccount(String username, String password, String email, String providedUsername) {
        owner.showActivatedAccount(username, password, email, providedUsername, "");
    }

    @Override
    public void onWrongUserPass() {
        owner.fragmentHelper.post(new ShowWrongPasswordTask(this), "onWrongUserPass");
    }

    @Override
    public void onToken(String username) {
        // onToken, onSession and onDevice each map to a toast: used ID, used email and incorrect
        // email.
        owner.fragmentHelper.post(new ShowUsedVippieIdTask(this), "onUsedVippieId");
    }

    @Override
    public void onSession(String email) {
        owner.fragmentHelper.post(new ShowUsedEmailTask(this), "onUsedEmail");
    }

    @Override
    public void onDevice(String email) {
        owner.fragmentHelper.post(new ShowWrongEmailTask(this), "onWrongEmail");
    }

    @Override
    public void onStatus(String username, String password) {
        // Opens the retry dialog with the credentials that were just registered.
        owner.fragmentHelper.post(new ShowWaitingForActivationTask(this, username, password),
                "onWaitingForActivation");
    }

    @Override
    public void onNotActivated() {

    }

    @Override
    public void onEnd() {
        owner.fragmentHelper.post(new HideProgressTask(this), "onEnd");
    }

    @Override
    public void onStart() {
        owner.fragmentHelper.post(new ShowProgressTask(this), "onStart");
    }

    @Override
    public void onTooManyDevices() {
    }

}

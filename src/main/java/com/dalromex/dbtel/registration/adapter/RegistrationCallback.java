/*
 * Events that a login-by-id request reports, on top of the registration step events.
 * LoginViewCallback wraps the request in onStart and onEnd and reacts to the outcome events, but
 * ignores the token, status, session and device values.
 */
package com.dalromex.dbtel.registration.adapter;

import com.dalromex.dbtel.registration.RegistrationStepListener;

public interface RegistrationCallback extends RegistrationStepListener
{

    public abstract void onToken(String s);

    public abstract void onStatus(String s, String s1);

    public abstract void onAccount(String s, String s1, String s2, String s3);

    public abstract void onSession(String s);

    public abstract void onDevice(String s);

    public abstract void onWrongUserPass();

    public abstract void onNotActivated();

    public abstract void onTooManyDevices();

    public abstract void onEnd();

    public abstract void onStart();
}

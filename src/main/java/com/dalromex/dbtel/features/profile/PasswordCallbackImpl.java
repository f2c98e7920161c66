/*
 * Bridges UserPasswordManager's worker threads to MyProfileActivity: every method only wraps its
 * event in a matching Runnable and queues it with runOnUiThread, so all dialog and toast work
 * happens on the UI thread. The methods return at once, and the queued runnables run in the order
 * the worker called them.
 */
package com.dalromex.dbtel.features.profile;

class PasswordCallbackImpl
implements PasswordCallback
{
    final MyProfileActivity activity;

    PasswordCallbackImpl(MyProfileActivity myprofileactivity)
    {
        activity = myprofileactivity;
    }

    public void showProgress()
    {
        activity.runOnUiThread(new ShowProgressRunnable(this));
    }

    public void dismissProgress()
    {
        activity.runOnUiThread(new DismissProgressRunnable(this));
    }

    public void onPasswordSetSuccess()
    {
        activity.runOnUiThread(new PasswordSetSuccessRunnable(this));
    }

    public void onPasswordSet(boolean flag)
    {
        // The flag travels into PasswordSetRunnable, where it picks between the masked-password
        // state and the set-password hint.
        activity.runOnUiThread(new PasswordSetRunnable(this, flag));
    }

    public void onUnknownError()
    {
        activity.runOnUiThread(new PasswordUnknownErrorRunnable(this));
    }

    public void onWrongOldPassword()
    {
        activity.runOnUiThread(new WrongOldPasswordRunnable(this));
    }

    public void onPasswordChanged()
    {
        activity.runOnUiThread(new PasswordChangedRunnable(this));
    }

    public void onCommunicationError()
    {
        activity.runOnUiThread(new CommunicationErrorRunnable(this));
    }

    public void onNewPasswordSameAsOld()
    {
        activity.runOnUiThread(new NewPasswordSameAsOldRunnable(this));
    }
}

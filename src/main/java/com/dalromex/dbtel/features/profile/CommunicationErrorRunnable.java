/*
 * Shows the password communication-error string as a short toast; PasswordCallbackImpl queues it
 * through runOnUiThread so the toast is raised on the UI thread.
 */
package com.dalromex.dbtel.features.profile;

class CommunicationErrorRunnable
implements Runnable
{
    final PasswordCallbackImpl owner;

    CommunicationErrorRunnable(PasswordCallbackImpl paswordcallbackimpl)
    {
        owner = paswordcallbackimpl;
    }

    public void run()
    {
        owner.activity.showShortToast(owner.activity.getString(com.dalromex.dbtel.R.string.password_communication_error));
    }
}

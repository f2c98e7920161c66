/*
 * Shows a cancelable please-wait dialog on the host context and stores it in the activity,
 * attaching DidProgressDismissListener so the stored reference is cleared however the dialog
 * closes.
 */
package com.dalromex.dbtel.features.profile;

import android.app.ProgressDialog;

class ShowDidProgressRunnable
implements Runnable
{
    final UserDidNumberActivity activity;

    ShowDidProgressRunnable(UserDidNumberActivity userdidnumberactivity)
    {
        activity = userdidnumberactivity;
    }

    public void run()
    {
        activity.progressDialog = ProgressDialog.show(activity.hostContext, "", activity.getString(com.dalromex.dbtel.R.string.please_wait));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setCanceledOnTouchOutside(true);
        activity.progressDialog.setOnDismissListener(new DidProgressDismissListener(this));
    }
}

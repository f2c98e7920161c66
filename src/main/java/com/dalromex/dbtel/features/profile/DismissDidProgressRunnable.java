/*
 * Dismisses and forgets the activity's progress dialog if one is held; the null check makes
 * repeated runs, or runs after DidProgressDismissListener cleared it, do nothing.
 */
package com.dalromex.dbtel.features.profile;

class DismissDidProgressRunnable
implements Runnable
{
    final UserDidNumberActivity activity;

    DismissDidProgressRunnable(UserDidNumberActivity userdidnumberactivity)
    {
        activity = userdidnumberactivity;
    }

    public void run()
    {
        if(activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}

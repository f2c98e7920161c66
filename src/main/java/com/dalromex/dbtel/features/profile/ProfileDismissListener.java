/*
 * On any dismissal of its dialog, cancels loadProfileTask if one exists, interrupting it if
 * running; unlike the cancel listener it neither toasts nor finishes the activity.
 */
package com.dalromex.dbtel.features.profile;

import android.content.DialogInterface;

class ProfileDismissListener
implements android.content.DialogInterface.OnDismissListener
{
    final MyProfileActivity activity;

    ProfileDismissListener(MyProfileActivity myprofileactivity)
    {
        activity = myprofileactivity;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        if(activity.loadProfileTask != null)
            activity.loadProfileTask.cancel(true);
    }
}

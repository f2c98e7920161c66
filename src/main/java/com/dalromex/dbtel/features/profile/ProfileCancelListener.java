/*
 * When its dialog is cancelled, stops any loadProfileTask, tells the user with a toast and
 * finishes the activity.
 */
package com.dalromex.dbtel.features.profile;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jalvatra.util.Logger;

class ProfileCancelListener
implements android.content.DialogInterface.OnCancelListener
{
    final MyProfileActivity activity;

    ProfileCancelListener(MyProfileActivity myprofileactivity)
    {
        activity = myprofileactivity;
    }

    public void onCancel(DialogInterface dialoginterface)
    {
        // cancel(true) may interrupt a running background fetch; the null check covers a task not
        // yet created.
        if(activity.loadProfileTask != null)
            activity.loadProfileTask.cancel(true);
        Logger.debug("MyProfile: profile data obtaining canceled");
        Toast.makeText(activity.appContext, activity.getString(com.dalromex.dbtel.R.string.profile_data_canceled), 1).show();
        activity.finish();
    }
}

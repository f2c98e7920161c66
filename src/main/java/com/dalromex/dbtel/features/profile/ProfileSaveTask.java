/*
 * AsyncTask that sends the activity's profile through ProfileManager.saveProfile off the UI
 * thread; on 200 it stores the email locally, and any other code, including 0 for a failed
 * request, goes to uiHandler as an empty message.
 */
package com.dalromex.dbtel.features.profile;

import android.os.AsyncTask;

class ProfileSaveTask extends AsyncTask
{
    final MyProfileActivity activity;

    ProfileSaveTask(MyProfileActivity myprofileactivity)
    {
        activity = myprofileactivity;
    }

    protected Object doInBackground(Object aobj[])
    {
        return saveInBackground((Void[])aobj);
    }

    protected Void saveInBackground(Void... avoid)
    {
        // With no profile loaded, nothing is sent.
        if(activity.userProfile != null)
        {
            ProfileManager profilemanager = new ProfileManager();
            int i = profilemanager.saveProfile(activity.appContext, activity.userProfile);
            if(i == 200)
            {
                // An email held as the literal NULL is stored as empty instead.
                if(!"NULL".equals(activity.userProfile.getEmail()))
                    profilemanager.saveEmail(activity.userProfile.getEmail());
                else
                    profilemanager.saveEmail("");
            } else
            {
                activity.uiHandler.sendEmptyMessage(i);
            }
        }
        return null;
    }
}

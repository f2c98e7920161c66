/*
 * AsyncTask that fetches the profile JSON in the background and, on the UI thread, fills
 * MyProfileActivity from it: the username and email labels, the phone display, and the locally
 * stored username and email.
 */
package com.dalromex.dbtel.features.profile;

import android.os.AsyncTask;

import com.dalromex.dbtel.util.StringUtils;

import org.json.JSONObject;

class ProfileLoadTask extends AsyncTask
{
    final MyProfileActivity activity;

    ProfileLoadTask(MyProfileActivity myprofileactivity)
    {
        activity = myprofileactivity;
    }

    protected Object doInBackground(Object aobj[])
    {
        // Bridges the raw AsyncTask signatures to the typed helpers below.
        return fetchProfile((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        onProfileLoaded((JSONObject)obj);
    }

    protected JSONObject fetchProfile(Void... avoid)
    {
        return (new ProfileManager()).fetchProfileJson("dupa", "dupa");
    }

    protected void onProfileLoaded(JSONObject jsonobject)
    {
        // A null result, which fetchProfileJson returns on any request or parse failure, still
        // hides the id field and continues to the password check.
        if(jsonobject != null)
        {
            activity.userProfile = new UserProfile(jsonobject);
            if(activity.userProfile != null)
            {
                String s = activity.userProfile.getUsername();
                activity.vippieIdVal.setText(s);
                activity.emailVal.setText(activity.userProfile.getEmail());
                // profileLoaded is set only when a username came back.
                if(!StringUtils.isEmpty(s))
                {
                    activity.profileLoaded = true;
                    activity.hideVippieIdField();
                }
                ProfileManager profilemanager = new ProfileManager();
                String s1 = activity.userProfile.getPhoneNumber();
                // A non-empty phone number is shown and also stored as the registration username.
                if(!StringUtils.isEmpty(s1))
                {
                    activity.updatePhoneDisplay(s1);
                    profilemanager.saveUsername(s1);
                }
                // The email is saved without an emptiness check.
                profilemanager.saveEmail(activity.userProfile.getEmail());
            }
        } else
        {
            activity.hideVippieIdField();
        }
        // Whether a password is set is asked only while the activity is not finishing.
        if(!activity.isFinishing())
            activity.vippieIdSearcher.fetchNumbers();
    }

    protected void onCancelled()
    {
        super.onCancelled();
    }
}

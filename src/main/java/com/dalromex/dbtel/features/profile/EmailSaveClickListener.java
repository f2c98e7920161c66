/*
 * Takes the email typed in photoPickerDialog, stores it in userProfile and the email label, then
 * closes the dialog; nothing is sent to the server here.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class EmailSaveClickListener
implements android.view.View.OnClickListener
{
    final MyProfileActivity activity;

    EmailSaveClickListener(MyProfileActivity myprofileactivity)
    {
        activity = myprofileactivity;
    }

    public void onClick(View view)
    {
        String s = activity.photoPickerDialog.getEmail();
        activity.userProfile.setEmail(s);
        activity.emailVal.setText(s);
        activity.photoPickerDialog.dismiss();
    }
}

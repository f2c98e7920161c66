/*
 * Clears the profile gender to an empty string, which saveProfile sends as NULL, then refreshes
 * the sex label and closes the popup.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class GenderNoneClickListener
implements android.view.View.OnClickListener
{
    final DetailsActivity activity;

    GenderNoneClickListener(DetailsActivity detailsactivity)
    {
        activity = detailsactivity;
    }

    public void onClick(View view)
    {
        activity.profile.setGender("");
        activity.updateSexLabel();
        activity.sexPopup.dismiss();
    }
}

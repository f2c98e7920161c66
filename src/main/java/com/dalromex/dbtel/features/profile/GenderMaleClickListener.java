/*
 * Sets the profile gender to "m", then refreshes the sex label so it shows the new value, and
 * closes the sex popup.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class GenderMaleClickListener
implements android.view.View.OnClickListener
{
    final DetailsActivity activity;

    GenderMaleClickListener(DetailsActivity detailsactivity)
    {
        activity = detailsactivity;
    }

    public void onClick(View view)
    {
        activity.profile.setGender("m");
        activity.updateSexLabel();
        activity.sexPopup.dismiss();
    }
}

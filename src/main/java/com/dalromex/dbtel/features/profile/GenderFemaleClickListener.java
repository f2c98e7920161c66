/*
 * Sets the profile gender to "f", then refreshes the sex label so it shows the new value, and
 * closes the sex popup.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class GenderFemaleClickListener
implements android.view.View.OnClickListener
{
    final DetailsActivity activity;

    GenderFemaleClickListener(DetailsActivity detailsactivity)
    {
        activity = detailsactivity;
    }

    public void onClick(View view)
    {
        activity.profile.setGender("f");
        activity.updateSexLabel();
        activity.sexPopup.dismiss();
    }
}

/*
 * On click, saves the profile and then opens the date popup, passing along the clicked view.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class DetailsClickListener
implements android.view.View.OnClickListener
{
    final DetailsActivity activity;

    DetailsClickListener(DetailsActivity detailsactivity)
    {
        activity = detailsactivity;
    }

    public void onClick(View view)
    {
        activity.saveProfile();
        activity.showDatePopup(view);
    }
}

/*
 * On click, saves the current profile first and only then opens the sex popup for the clicked
 * view.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class DetailsActionClickListener
implements android.view.View.OnClickListener
{
    final DetailsActivity activity;

    DetailsActionClickListener(DetailsActivity detailsactivity)
    {
        activity = detailsactivity;
    }

    public void onClick(View view)
    {
        activity.saveProfile();
        activity.showSexPopup(view);
    }
}

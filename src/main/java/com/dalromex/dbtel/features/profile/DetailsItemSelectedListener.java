/*
 * Keeps DetailsActivity.countryIndex in step with the spinner selection.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;
import android.widget.AdapterView;

class DetailsItemSelectedListener
implements android.widget.AdapterView.OnItemSelectedListener
{
    final DetailsActivity activity;

    DetailsItemSelectedListener(DetailsActivity detailsactivity)
    {
        activity = detailsactivity;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Set before saveProfile so the save sees the newly chosen position.
        activity.countryIndex = i;
        activity.saveProfile();
    }

    public void onNothingSelected(AdapterView adapterview)
    {
        // Falls back to position 0 without triggering a save.
        activity.countryIndex = 0;
    }
}

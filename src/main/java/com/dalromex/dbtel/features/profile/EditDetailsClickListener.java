/*
 * Opens DetailsActivity with the current userProfile under the key extraUserProfile, and the reply
 * comes back to the profile activity with request code 6.
 */
package com.dalromex.dbtel.features.profile;

import android.content.Intent;
import android.view.View;

class EditDetailsClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    EditDetailsClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent detailsActivity = new Intent(activity.appContext, DetailsActivity.class);
        detailsActivity.putExtra("extraUserProfile", activity.userProfile);
        activity.startActivityForResult(detailsActivity, 6);
    }
}

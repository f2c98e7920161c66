/*
 * Forwards each click to the activity's showPhotoPicker, whichever view was clicked.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    RefreshClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPhotoPicker();
    }
}

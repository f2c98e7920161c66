/*
 * Forwards each click to the profile activity's openDidNumberScreen, whichever view was clicked.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    ActionClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openDidNumberScreen();
    }
}

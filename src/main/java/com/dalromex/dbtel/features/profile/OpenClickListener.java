/*
 * Forwards every click, whatever view it came from, to the activity's showVippieIdSetDialog.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    OpenClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showVippieIdSetDialog();
    }
}

/*
 * Click listener that forwards any tap on its view to MyProfileActivity.showChangeNumber.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

/**
 * A tap on the phone number opens the screen that changes it.
 */
class ChangeNumberClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    ChangeNumberClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showChangeNumber();
    }
}

package com.dalromex.dbtel.features.profile;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final boolean show;

    ToggleClickListener(MyProfileActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void onClick(View view) {
        // show tells whether a password is already set: the dialog then changes it instead of
        // setting a first one.
        activity.showVippieIdEditor(show);
    }
}

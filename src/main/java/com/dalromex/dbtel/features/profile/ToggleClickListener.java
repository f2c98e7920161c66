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
        // show decides whether the sections are expanded or collapsed.
        MyProfileActivity.toggleSections(activity, show);
    }
}

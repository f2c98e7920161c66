/*
 * Reads the trimmed id from the dialog, swaps its OK button for the progress bar, then passes the
 * id to the activity's uploadAvatar.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class ConfirmIdClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    ConfirmIdClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String username = activity.setVippieIdDialog.getInputText();
        activity.setVippieIdDialog.toggleProgress();
        activity.uploadAvatar(username);
    }
}

/*
 * Acts on the string status code of an id request. 408 shows an in-use hint in the dialog, and 405
 * or any unknown code shows an error toast. 200 stores the id in the label and the profile, locks
 * editing and closes the dialog.
 */
package com.dalromex.dbtel.features.profile;

import com.dalromex.dbtel.R;

class UsernameResultRunnable implements Runnable {
    final MyProfileActivity activity;
    final String statusCode;
    final String username;

    UsernameResultRunnable(MyProfileActivity activity, String statusCode, String username) {
        this.activity = activity;
        this.statusCode = statusCode;
        this.username = username;
    }

    @Override
    public void run() {
        if ("408".equals(statusCode)) {
            activity.setVippieIdDialog.showHintResource(R.string.set_username_already_in_use_please_choose_another);
            // Only this branch calls toggleProgress, swapping the progress bar back to the OK
            // button so the user can retry.
            activity.setVippieIdDialog.toggleProgress();
        } else if ("405".equals(statusCode)) {
            activity.showToastResource(R.string.set_username_server_error_try_again_later);
        } else if ("200".equals(statusCode)) {
            activity.vippieIdVal.setText(username);
            activity.disableVippieIdEdit();
            activity.userProfile.setUsername(username);
            activity.setVippieIdDialog.dismiss();
        } else {
            activity.showToastResource(R.string.set_username_unexpected_error_try_again_later);
        }
    }
}

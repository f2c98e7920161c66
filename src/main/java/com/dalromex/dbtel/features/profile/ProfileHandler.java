/*
 * Maps msg.what codes to toasts on the profile screen: -1, 409 and 410 each show a message, and
 * any other code is dropped silently.
 */
package com.dalromex.dbtel.features.profile;

import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.R;

class ProfileHandler extends Handler {
    final MyProfileActivity activity;

    ProfileHandler(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                // The id error text takes the app name as its format argument and is shown as a
                // long toast.
                activity.showLongToast(String.format(activity.getString(R.string.profile_error_id_error), activity.getString(R.string.app_name)));
                break;
            case 409:
                activity.showToastResource(R.string.profile_error_email_used);
                break;
            case 410:
                activity.showToastResource(R.string.profile_error_email_wrong);
                break;
        }
    }
}

/*
 * On each click, fetches the app settings anew and hands them, with the status field, to the
 * activity's applyStatusText.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.settings.AppSettings;

class SettingsClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    SettingsClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppSettings settings = VippieApplication.getSettings();
        activity.applyStatusText(activity.statusEditText, settings);
    }
}

/*
 * Stores the fixed value 1900-01-01 as the birthday, refreshes the label and closes the popup,
 * without the future-date check used for picked dates.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class NoBirthDateClickListener implements View.OnClickListener {
    final DetailsActivity activity;

    NoBirthDateClickListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.applyBirthday("1900-01-01");
        activity.updateBirthdayLabel();
        activity.datePopup.dismiss();
    }
}

/*
 * Accepts the date picked in the popup unless it falls after the reference calendar. An accepted
 * date is stored as year-month-day and the label is refreshed; a future date shows a long toast
 * instead. The popup is dismissed in every case.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.dalromex.dbtel.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

class BirthDateClickListener implements View.OnClickListener {
    final DetailsActivity activity;
    final DatePicker datePicker;
    final GregorianCalendar calendar;

    BirthDateClickListener(DetailsActivity activity, DatePicker datePicker, GregorianCalendar calendar) {
        this.activity = activity;
        this.datePicker = datePicker;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View view) {
        datePicker.clearFocus();
        if (this.datePicker != null) {
            Calendar picked = Calendar.getInstance();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            if (!picked.after(this.calendar)) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months count from 0, so 1 is added. Parts are not zero-padded: 7
                // March 1990 gives 1990-3-7.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                String birth = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
                activity.applyBirthday(birth);
                activity.updateBirthdayLabel();
            } else {
                Toast.makeText(activity.context, R.string.details_activity_birht_date_in_future_error, Toast.LENGTH_LONG).show();
            }
        }
        // This runs outside the null check, so the popup also closes after a rejected date.
        activity.datePopup.dismiss();
    }
}

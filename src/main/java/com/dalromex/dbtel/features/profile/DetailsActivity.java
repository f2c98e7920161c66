/*
 * Edits a user profile that arrives in the Intent extra "extraUserProfile". onCreate fills the
 * form from the profile, and finish copies the form back into it and returns it as a RESULT_OK
 * result. Gender and birthday are chosen in popup windows built here, and the country spinner's
 * position is kept in countryIndex. Without a profile, the spinner is hidden, a toast is shown and
 * finishing returns RESULT_CANCELED.
 */
package com.dalromex.dbtel.features.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.DateFormatter2;
import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

public class DetailsActivity extends BaseActivity {

    /**
     * Null when the Intent carried no profile; finish, updateSexLabel and updateBirthdayLabel
     * check for that before using it.
     */
    UserProfile profile;

    private Spinner countrySpinner;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private LinearLayout sexSection;
    private TextView birthdayValue;
    private TextView sexValue;
    private EditText cityEdit;

    PopupWindow sexPopup;
    PopupWindow datePopup;

    private ProfileSpinnerAdapter countryAdapter;

    /**
     * Position in countryAdapter that getSelectedCountryCode reads when saving;
     * setupCountrySpinner sets it from the profile's country.
     */
    int countryIndex = 0;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        context = this;

        // Views must be looked up before the profile is applied, because the spinner setup and
        // populateFields write into them.
        findViews();

        // Get the user profile data from Intent
        Intent intent = getIntent();
        profile = intent.getParcelableExtra("extraUserProfile");

        if (profile != null) {
            setupCountrySpinner();
            populateFields();
            bindClickListeners();
        } else {
            hideCountrySpinner();
            Toast.makeText(context,
                    context.getString(R.string.profile_problem_details),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void populateFields() {
        // The text "NULL" marks an unset field, and such fields keep whatever the layout shows.
        if (!profile.getFirstName().equals("NULL")) {
            firstNameEdit.setText(profile.getFirstName());
        }

        if (!profile.getLastName().equals("NULL")) {
            lastNameEdit.setText(profile.getLastName());
        }

        if (!profile.getCity().equals("NULL")) {
            cityEdit.setText(profile.getCity());
        }

        if (!profile.getGender().equals("NULL")) {
            updateSexLabel();
        }

        // The birthday label is refreshed even when there is no date, so an unset date clears it.
        updateBirthdayLabel();
    }

    private void bindClickListeners() {
        sexValue.setOnClickListener(new DetailsActionClickListener(this));
        birthdayValue.setOnClickListener(new DetailsClickListener(this));
    }

    private void findViews() {
        firstNameEdit = (EditText) findViewById(R.id.profile_first_name_val);
        lastNameEdit = (EditText) findViewById(R.id.profile_last_name_val);
        sexSection = (LinearLayout) findViewById(R.id.profile_sex_section);
        sexValue = (TextView) findViewById(R.id.profile_sex_val);
        birthdayValue = (TextView) findViewById(R.id.profile_birthday_val);
        countrySpinner = (Spinner) findViewById(R.id.details_country_spiner);
        cityEdit = (EditText) findViewById(R.id.profile_city_val);
    }

    final void updateSexLabel() {
        if (profile != null) {
            setSexLabel(profile.getGender());
        }
    }

    /**
     * Maps the stored code "f" or "m" to its localized label; any other code shows the not-set
     * label.
     */
    private void setSexLabel(String sex) {
        if (sex.equals("f")) {
            sexValue.setText(getString(R.string.profile_sex_female));
        } else if (sex.equals("m")) {
            sexValue.setText(getString(R.string.profile_sex_male));
        } else {
            sexValue.setText(getString(R.string.profile_sex_notset));
        }
    }

    /**
     * Shows the formatted birth date only when one exists and is not on the same day as
     * 1900-01-01, which counts as no date. A missing date, that placeholder day, or any exception
     * empties the label. With no profile the label is left as it is.
     */
    final void updateBirthdayLabel() {
        boolean displayed = false;
        if (profile != null) {
            Date birthDate = profile.getBirthDate();
            if (birthDate != null) {
                try {
                    if (!DateFormatter2
                            .isSameDay(birthDate, UserProfile
                                    .parseDate("1900-01-01"))) {
                        String date = profile
                                .formatBirthDate(context);
                        birthdayValue.setText(date);
                        displayed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!displayed) {
                birthdayValue.setText("");
            }
        }
    }

    /**
     * Reverses setSexLabel by comparing against the localized labels. The not-set label or any
     * other text gives an empty code.
     */
    private String sexToCode(String sex) {
        String resutlSex = "";

        if (sex.equals(getString(R.string.profile_sex_female))) {
            resutlSex = "f";
        } else if (sex.equals(getString(R.string.profile_sex_male))) {
            resutlSex = "m";
        }

        return resutlSex;
    }

    private void setupCountrySpinner() {
        countryAdapter = new ProfileSpinnerAdapter(this);
        countrySpinner.setAdapter(countryAdapter);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = profile.getCountry();
        Logger.debug("Recieved countryIso: " + countryIso);
        // An empty stored country falls back to the SIM's country ISO in upper case, so "de"
        // becomes "DE" before the adapter lookup.
        String selectedCountry = "".equals(countryIso) ? tm.getSimCountryIso()
                .toUpperCase() : countryIso;
        countryIndex = findCountryIndex(selectedCountry);
        countrySpinner.setSelection(countryIndex);
        setCountryListener();
    }

    private void setCountryListener() {
        countrySpinner
                .setOnItemSelectedListener(new DetailsItemSelectedListener(this));
    }

    private void hideCountrySpinner() {
        if (countrySpinner != null) {
            countrySpinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the first adapter item whose text contains the code in brackets, so "DE" matches an
     * item containing "[DE]". An empty code or no match gives 0, the first item.
     */
    private int findCountryIndex(String country) {
        if (!"".equals(country)) {
            for (int i = 0; i < countryAdapter.getCount(); i++) {
                if (countryAdapter.getItem(i).toString()
                        .contains("[" + country + "]")) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Takes the text between the first "[" and the first "]" of the item at countryIndex, so
     * "Germany [DE]" gives "DE".
     */
    private String getSelectedCountryCode() {
        String selected = countryAdapter.getItem(countryIndex).toString();
        String countryCode = selected.substring(selected.indexOf("[") + 1,
                selected.indexOf("]"));
        return countryCode;
    }

    /**
     * Saving happens here, so every close with a profile commits the form and returns it,
     * including back, since the default back handling calls finish. The sex popup is dismissed so
     * it does not outlive the window.
     */
    @Override
    public void finish() {
        if (profile != null) {
            saveProfile();
            Intent intent = new Intent();
            intent.putExtra("extraUserProfile", profile);
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, null);
        }

        if (sexPopup != null) {
            sexPopup.dismiss();
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first closes a showing sex popup, and only leaves the activity when no sex popup is
     * showing.
     */
    @Override
    public void onBackPressed() {
        if (sexPopup != null) {
            if (sexPopup.isShowing()) {
                sexPopup.dismiss();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Copies the form fields into the profile and needs a non-null profile. The birth date is not
     * read here, because applyBirthday sets it on the profile directly.
     */
    final void saveProfile() {
        profile.setFirstName(getFirstName());
        profile.setLastName(getLastName());
        profile.setGender(getSexCode());
        profile.setCountry(getCountryCode());
        profile.setCity(getCity());
    }

    /**
     * The popup is focusable and touchable outside, with a background drawable set, so a tap
     * outside dismisses it. Each call builds a new window and replaces sexPopup.
     */
    final void showSexPopup(View parentView) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.sex_choose, null);
        sexPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        sexPopup.setTouchable(true);
        sexPopup.setOutsideTouchable(true);
        sexPopup.setFocusable(true);
        sexPopup.setBackgroundDrawable(new BitmapDrawable());
        bindSexButtons(layout);
        sexPopup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    private void bindSexButtons(View parentLayout) {
        ImageButton genderW = (ImageButton) parentLayout
                .findViewById(R.id.profile_sex_w);
        ImageButton genderM = (ImageButton) parentLayout
                .findViewById(R.id.profile_sex_m);
        ImageButton genderU = (ImageButton) parentLayout
                .findViewById(R.id.profile_sex_u);

        genderW.setOnClickListener(new GenderFemaleClickListener(this));
        genderM.setOnClickListener(new GenderMaleClickListener(this));
        genderU.setOnClickListener(new GenderNoneClickListener(this));
    }

    /**
     * Built the same way as the sex popup, using the date-picker layout.
     */
    final void showDatePopup(View parentView) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.details_date_picker, null);
        datePopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        datePopup.setTouchable(true);
        datePopup.setOutsideTouchable(true);
        datePopup.setFocusable(true);
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        bindDatePickerButtons(layout);
        datePopup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    private void bindDatePickerButtons(View parentLayout) {
        ImageButton acceptButton = (ImageButton) parentLayout
                .findViewById(R.id.details_accept);
        ImageButton deleteButton = (ImageButton) parentLayout
                .findViewById(R.id.details_delete);
        DatePicker datePicker = (DatePicker) parentLayout
                .findViewById(R.id.details_date);
        GregorianCalendar cal = new GregorianCalendar();
        Date birthDate = profile.getBirthDate();
        // Date.getYear counts from 1900 and getMonth is zero-based like DatePicker's month, so a
        // year value of 90 becomes 1990. Without a stored date the picker keeps its default.
        if (birthDate != null) {
            datePicker.updateDate(birthDate.getYear() + 1900, birthDate.getMonth(),
                    birthDate.getDate());
        }

        acceptButton.setOnClickListener(new BirthDateClickListener(this,
                datePicker, cal));
        deleteButton.setOnClickListener(new NoBirthDateClickListener(this));
    }

    /**
     * A date text that fails to parse is printed as a stack trace and leaves the stored birthday
     * unchanged.
     */
    final void applyBirthday(String date) {
        try {
            Date d = UserProfile.parseDate(date);
            profile.setBirthDate(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String getFirstName() {
        return firstNameEdit.getText().toString();
    }

    private String getLastName() {
        return lastNameEdit.getText().toString();
    }

    /**
     * Read from the label text rather than the profile, so the code saved is whatever the label
     * currently shows.
     */
    private String getSexCode() {
        return sexToCode(sexValue.getText().toString());
    }

    private String getCountryCode() {
        return getSelectedCountryCode();
    }

    private String getCity() {
        return cityEdit.getText().toString();
    }
}

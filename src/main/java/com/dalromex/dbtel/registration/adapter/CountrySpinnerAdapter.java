/*
 * Spinner adapter variant whose closed view shows a trimmed country label with its flag,
 * optionally in a set text color; the list data, context and the trimming and flag helpers come
 * from the base CountrySpinnerAdapter.
 */
package com.dalromex.dbtel.registration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalromex.dbtel.R;

public class CountrySpinnerAdapter extends com.dalromex.dbtel.registration.CountrySpinnerAdapter {

    // -2 means no text color was set
    private int textColor = -2;

    public CountrySpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getClosedView(int position, View convertView, ViewGroup parent) {

        // Inflates the closed-label layout only when no recycled view is supplied; a recycled one
        // is rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.registration_spinner_item_closed_label, null);
        }
        String currentPhoneCode = countries[position];
        TextView countryCode = (TextView) convertView.findViewById(R.id.label);
        countryCode.setText(trimCountryName(currentPhoneCode));
        // Any value above the -2 sentinel is applied.
        if (textColor > -2) {
            countryCode.setTextColor(textColor);
        }

        bindFlag(convertView, currentPhoneCode);
        return convertView;
    }

}

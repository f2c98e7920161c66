/*
 * Country spinner adapter that differs from CountrySpinnerAdapter only in its closed view, which
 * uses the profile item layout.
 */
package com.dalromex.dbtel.features.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalromex.dbtel.registration.CountrySpinnerAdapter;

public class ProfileSpinnerAdapter extends CountrySpinnerAdapter
{
    public ProfileSpinnerAdapter(Context context)
    {
        super( context );
    }

    @Override
    protected View getClosedView(int index, View view, ViewGroup viewgroup)
    {
        String country;
        android.widget.TextView textview;
        // A recycled view is reused as is; only a null view inflates a new row, without a parent.
        if(view == null)
            view = LayoutInflater.from(context).inflate(com.dalromex.dbtel.R.layout.registration_spinner_item_profile, null);
        country = countries[index];
        textview = (TextView)view.findViewById(com.dalromex.dbtel.R.id.label);
        // The label and the flag come from the same countries entry at index.
        textview.setText(trimCountryName(country));
        bindFlag(view, country);
        return view;
    }
}

/*
 * Highlights the newly checked radio button and returns the previously checked one to the
 * non-editable color, remembering the current one in selectedButton.
 */
package com.dalromex.dbtel.features.profile;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class RadioCheckListener
implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final UserDidNumberActivity activity;
    private RadioButton selectedButton;

    RadioCheckListener(UserDidNumberActivity userdidnumberactivity)
    {
        activity = userdidnumberactivity;
    }

    public void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        RadioButton radiobutton = (RadioButton)radiogroup.findViewById(i);
        radiobutton.setTextColor(activity.getResources().getColor(com.dalromex.dbtel.R.color.vippie_pink));
        // On the first check there is no previous button, so only the new one is recolored.
        if(selectedButton != null)
            selectedButton.setTextColor(activity.getResources().getColor(com.dalromex.dbtel.R.color.text_noneditable));
        selectedButton = radiobutton;
    }
}

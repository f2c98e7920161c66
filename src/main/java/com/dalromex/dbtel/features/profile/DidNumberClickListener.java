/*
 * On click, asks the UserDidNumberActivity to open its DID screen; it holds no state beyond that
 * activity.
 */
package com.dalromex.dbtel.features.profile;

import android.view.View;

class DidNumberClickListener
implements android.view.View.OnClickListener
{
    final UserDidNumberActivity activity;

    DidNumberClickListener(UserDidNumberActivity userdidnumberactivity)
    {
        activity = userdidnumberactivity;
    }

    public void onClick(View view)
    {
        activity.openDidScreen();
    }
}

/*
 * Clears the activity's progressDialog reference when the dialog closes, including by cancel or an
 * outside touch, so DismissDidProgressRunnable then finds null and does nothing.
 */
package com.dalromex.dbtel.features.profile;

import android.content.DialogInterface;

class DidProgressDismissListener
implements android.content.DialogInterface.OnDismissListener
{
    final ShowDidProgressRunnable owner;

    DidProgressDismissListener(ShowDidProgressRunnable showdidprogressrunnable)
    {
        owner = showdidprogressrunnable;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        owner.activity.progressDialog = null;
    }
}

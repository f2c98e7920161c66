/*
 * Long toast with a fixed, non-localised text. ActivationCallback posts it when an account is
 * reported as badly deactivated.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

class DeactivatedAccountToast implements Runnable
{
    final ActivationCallback owner;

    DeactivatedAccountToast(ActivationCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.owner.activity, "Badly deactivated account error", 1).show();
    }
}

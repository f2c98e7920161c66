/*
 * Long toast for the too-many-devices login error. The app name is inserted into the localised
 * message as its format argument.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class TooManyDevicesToast implements Runnable
{
    final LoginViewCallback owner;

    TooManyDevicesToast(LoginViewCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.owner.activity, owner.owner.getString(R.string.registration_too_many_devices, new Object[] {
                owner.owner.getString(R.string.app_name)
        }), 1).show();
    }
}

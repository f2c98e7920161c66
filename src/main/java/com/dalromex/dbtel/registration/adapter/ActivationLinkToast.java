/*
 * Shows the outcome of an activation-link request as a short toast.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;

class ActivationLinkToast implements Runnable
{
    final LoginFragment owner;
    final String responseCode;

    ActivationLinkToast(LoginFragment owner, String code)
    {
        this.owner = owner;
        responseCode = code;
    }

    @Override
    public void run()
    {
        // Only a response body exactly equal to "200" counts as success. A null or empty body, a
        // failed request, or any other text shows the server error message.
        if(!StringUtils.isEmpty(responseCode) && responseCode.equals(String.valueOf(200)))
            Toast.makeText(owner.activity, owner.getString(R.string.registration_activated_with_link), 0).show();
        else
            Toast.makeText(owner.activity, owner.getString(R.string.regstate_server_error), 0).show();
    }
}

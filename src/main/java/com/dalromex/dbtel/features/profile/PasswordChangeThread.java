/*
 * Background thread that sends the old and new password as the op and np form fields through
 * postToScp and turns the reply into exactly one callback event.
 */
package com.dalromex.dbtel.features.profile;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.jalvatra.util.Logger;

class PasswordChangeThread extends Thread
{
    final UserPasswordManager owner;
    final String oldPassword;
    final String newPassword;

    PasswordChangeThread(UserPasswordManager userpasswordmanager, String s, String s1)
    {
        owner = userpasswordmanager;
        oldPassword = s;
        newPassword = s1;
    }

    public void run()
    {
        owner.callback.showProgress();
        ArrayList arraylist = new ArrayList(2);
        try
        {
            arraylist.add(new BasicNameValuePair("op", oldPassword));
            arraylist.add(new BasicNameValuePair("np", newPassword));
            String s = owner.postToScp(arraylist);
            // 200 maps to onPasswordChanged, 440 to onWrongOldPassword, 439 to
            // onNewPasswordSameAsOld; any other reply, null included, to onUnknownError.
            if("200".equals(s))
                owner.callback.onPasswordChanged();
            else
            if("440".equals(s))
                owner.callback.onWrongOldPassword();
            else
            if("439".equals(s))
                owner.callback.onNewPasswordSameAsOld();
            else
                owner.callback.onUnknownError();
        }
        catch(Exception exception)
        {
            // A thrown request is logged and reported as a communication error instead of a code.
            Logger.error("DidOfferProvider: error getting numbers array ", exception);
            owner.callback.onCommunicationError();
        }
        // Runs after both the reply branch and the catch, pairing the showProgress at the start.
        owner.callback.dismissProgress();
    }
}

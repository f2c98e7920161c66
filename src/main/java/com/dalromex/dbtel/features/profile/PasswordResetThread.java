/*
 * Background thread that posts the given value as the np field through postToScp and reports
 * success only on a 200 reply.
 */
package com.dalromex.dbtel.features.profile;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.jalvatra.util.Logger;

class PasswordResetThread extends Thread
{
    final String newNumber;
    final UserPasswordManager owner;

    PasswordResetThread(UserPasswordManager userpasswordmanager, String s)
    {
        owner = userpasswordmanager;
        newNumber = s;
    }

    public void run()
    {
        owner.callback.showProgress();
        owner.callback.showProgress();
        ArrayList arraylist = new ArrayList(1);
        try
        {
            arraylist.add(new BasicNameValuePair("np", newNumber));
            String s = owner.postToScp(arraylist);
            // Any other reply, null included, goes to onUnknownError.
            if("200".equals(s))
                owner.callback.onPasswordSetSuccess();
            else
                owner.callback.onUnknownError();
        }
        catch(Exception exception)
        {
            // Exceptions from the post are logged and reported as a communication error.
            Logger.error("DidOfferProvider: error getting numbers array ", exception);
            owner.callback.onCommunicationError();
        }
        // Reached after either path, so the progress shown at the start is dismissed.
        owner.callback.dismissProgress();
    }
}

/*
 * Posts with a null parameter list via postToScp and maps the reply to the callback: the two known
 * codes go to onPasswordSet, anything else to onUnknownError.
 */
package com.dalromex.dbtel.features.profile;

import java.util.ArrayList;

import com.jalvatra.util.Logger;

class DidOfferFetchThread extends Thread
{
    final UserPasswordManager owner;

    DidOfferFetchThread(UserPasswordManager userpasswordmanager)
    {
        owner = userpasswordmanager;
    }

    public void run()
    {
        owner.callback.showProgress();
        try
        {
            String s = owner.postToScp((ArrayList)null);
            // 438: no password set yet, 437: a password is already set
            if("438".equals(s))
                owner.callback.onPasswordSet(false);
            else
            if("437".equals(s))
                owner.callback.onPasswordSet(true);
            else
                owner.callback.onUnknownError();
        }
        catch(Exception exception)
        {
            // Any exception from the post is logged and becomes onCommunicationError.
            Logger.error("DidOfferProvider: error getting numbers array ", exception);
            owner.callback.onCommunicationError();
        }
        // Reached after success and after a caught exception alike, so the progress shown at the
        // start is dismissed.
        owner.callback.dismissProgress();
    }
}

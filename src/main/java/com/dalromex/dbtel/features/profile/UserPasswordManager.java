/*
 * Starts each password request on its own new thread; the threads share this object's callback and
 * send through postToScp.
 */
package com.dalromex.dbtel.features.profile;

import android.content.Context;

import java.util.ArrayList;

import com.dalromex.dbtel.network.HttpRequestSender;
import com.jalvatra.util.Logger;

public class UserPasswordManager
{

    private Context context;
    PasswordCallback callback;

    public UserPasswordManager(Context context1, PasswordCallback passwordcallback)
    {
        context = context1;
        callback = passwordcallback;
    }

    /**
     * Blocks on the network post and returns the raw reply text, which the threads compare against
     * status-code strings.
     */
    public String postToScp(ArrayList arraylist)
    {
        String s = (new HttpRequestSender()).post(arraylist, "https://api.provider.example//scp.ashx");
        Logger.debug((new StringBuilder()).append("UsserPasswordManager response: ").append(s).toString());
        return s;
    }

    /**
     * Starts DidOfferFetchThread, which asks whether a password is set; repeated calls start
     * repeated requests.
     */
    public void fetchNumbers()
    {
        (new DidOfferFetchThread(this)).start();
    }

    public void changePassword(String s, String s1)
    {
        (new PasswordChangeThread(this, s, s1)).start();
    }

    public void resetPassword(String s)
    {
        (new PasswordResetThread(this, s)).start();
    }
}

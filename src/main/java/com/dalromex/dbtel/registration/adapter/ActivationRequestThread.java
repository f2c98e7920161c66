/*
 * Sends an activation code to the server on a background thread and hands whatever comes back to
 * LoginFragment.handleActivationResponse.
 */
package com.dalromex.dbtel.registration.adapter;

import java.util.ArrayList;
import java.util.List;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.jalvatra.util.Logger;
import org.apache.http.message.BasicNameValuePair;

class ActivationRequestThread extends Thread
{
    final LoginFragment owner;
    final String accountCode;

    ActivationRequestThread(LoginFragment owner, String accountCode)
    {
        super();
        this.owner = owner;
        this.accountCode = accountCode;
    }

    @Override
    public void run()
    {
        String response = null;
        List list = new ArrayList(2);
        // The code is the only form field and is sent under the name "ac".
        list.add(new BasicNameValuePair("ac", accountCode));
        HttpClientHelper apiClient = new HttpClientHelper();
        try
        {
            response = apiClient.post(list, "https://api.service.example//aa.ashx");
        }
        catch(Exception e)
        {
            Logger.error("Error during activating account ", e);
        }
        // This line is reached even when the post throws, so the fragment always gets a callback.
        // In that case response is null and the toast reports a server error.
        owner.handleActivationResponse(response);
        Logger.debug((new StringBuilder()).append("Response: ").append(response).toString());
    }
}

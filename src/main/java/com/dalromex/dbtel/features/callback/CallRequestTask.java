/*
 * Sends a callback request as an HTTP POST off the UI thread and reports the JSON reply to the
 * listeners of a CallbackManager. AsyncTask runs doInBackground, which posts the source and
 * destination numbers through AuthorizedHttpRequest. The string result then goes to onPostExecute
 * on the UI thread, where handleResponse turns it into a started or an error notification.
 */
package com.dalromex.dbtel.features.callback;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.jalvatra.util.Logger;

class CallRequestTask extends AsyncTask
{
    final CallbackManager owner;

    private String source;

    private String destination;

	public CallRequestTask (CallbackManager item, final String source, final String dest)
	{
        this.owner = item;

		this.source = source;
		this.destination = dest;

	}

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The cast needs the caller to pass a Void array, as CallbackManager.startCall does with
        // new Void[0]; execute hands that same array to doInBackground.
        return performRequest((Void[]) params);
    }

    @SuppressWarnings("unchecked")
	protected void  onPostExecute(Object result)
    {
        handleResponse((String)result);
    }

	protected String performRequest(Void... params)
    {
        HttpClientHelper helper;

        helper = new AuthorizedHttpRequest(this);

        List<NameValuePair> postParams;

        postParams = new ArrayList<NameValuePair>(2);

        postParams.add(new BasicNameValuePair("source", source));
        postParams.add(new BasicNameValuePair("destination", destination));


        return helper.post(postParams, "https://api.callprovider.example//callback.ashx");
    }

    protected void handleResponse(String response)
    {
        try
        {
            JSONObject object;

            object = new JSONObject(response);

            // A status of 0 is the only success; any other number, a missing status or an
            // unparsable body caught below is reported as "Failed".
            if (object.getInt("status") == 0)
                owner.notifyCallStarted();
            else
                owner.notifyCallError("Failed");


            Logger.debug("Callback response: " + object);
        }
        catch (JSONException e)
        {
            Logger.debug("Error with Callback response...");
            owner.notifyCallError("Failed");
        }
    }
}

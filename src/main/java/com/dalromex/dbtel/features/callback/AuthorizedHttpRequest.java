/*
 * HTTP helper for CallRequestTask that sets a Basic Authorization header from the API credentials
 * in its prepareRequest hook.
 */
package com.dalromex.dbtel.features.callback;

import com.dalromex.dbtel.network.ApiCredentials;
import com.dalromex.dbtel.network.HttpClientHelper;

import android.util.Base64;

class AuthorizedHttpRequest extends HttpClientHelper
{
    final CallRequestTask task;

    AuthorizedHttpRequest(CallRequestTask task)
    {
        this.task = task;
    }

    @Override
    protected void prepareRequest()
    {
        String header = ApiCredentials.getCredentials();

        // NO_WRAP keeps the Base64 text on one line, as a header value needs.
        request.setHeader("Authorization", "Basic " + Base64.encodeToString(header.getBytes(), Base64.NO_WRAP));
    }
}

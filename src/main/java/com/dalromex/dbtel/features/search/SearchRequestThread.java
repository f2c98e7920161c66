/*
 * Sends one search request on a background thread, posting a single name/value pair whose name is
 * the query kind, and passes the raw response to UserSearcher.handleResponse.
 */
package com.dalromex.dbtel.features.search;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.jalvatra.util.Logger;

class SearchRequestThread extends Thread {
	final UserSearcher	searcher;
	final String		paramName;
	final String		paramValue;


	SearchRequestThread(UserSearcher searcher, String paramName, String paramValue) {
		this.searcher		= searcher;
		this.paramName		= paramName;
		this.paramValue		= paramValue;
	}


	@Override
	public void run() {
		String				response	= null;
		List<NameValuePair>	args		= new ArrayList<NameValuePair>(2);
		args.add(new BasicNameValuePair(paramName, paramValue));
		HttpClientHelper	helper		= new HttpClientHelper();
		// Any failure is only logged and leaves response null, so handleResponse still runs and
		// reports an empty query. The listener callbacks therefore fire on this worker thread.
		try {
			response	= helper.post(args, "https://api.voiceapp.example//search.ashx");
		} catch (Exception e) {
			Logger.error("Error deactivating account ", e);
		}
		searcher.handleResponse(paramName, response);
		Logger.debug("Response: \n" + response);
	}
}

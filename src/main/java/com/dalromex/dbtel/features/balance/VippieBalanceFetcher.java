/*
 * Background thread that posts the account host and contact from settings as form fields "l" and
 * "p" and passes the raw reply to the owning VippieBalanceSource for parsing.
 */
package com.dalromex.dbtel.features.balance;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.jalvatra.account.AccountConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class VippieBalanceFetcher extends Thread
{
	final VippieBalanceSource owner;
	
	VippieBalanceFetcher(VippieBalanceSource owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		List<BasicNameValuePair> pairs = null;
		HttpClientHelper httpHelper = new HttpClientHelper();
		AccountConfig settings = VippieApplication.getSettings();
		
		pairs = new ArrayList<BasicNameValuePair>(2);
		pairs.add(new BasicNameValuePair("l", settings.getHost()));
		pairs.add(new BasicNameValuePair("p", settings.getContact()));
		
		String response = httpHelper.post(pairs, "https://api.provider.example//balance.ashx");
		// Runs on this worker thread, so listener callbacks fired while parsing also arrive off
		// the caller's thread.
		this.owner.parseWebResponse(response);
	}
}

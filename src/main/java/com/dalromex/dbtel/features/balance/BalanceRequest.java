/*
 * Fetches the balance through the API and forwards each data string of an OK response to its
 * owning ApiBalanceSource.
 */
package com.dalromex.dbtel.features.balance;

import com.dalromex.dbtel.network.ApiCommand;
import com.dalromex.dbtel.network.ApiRequest;
import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.HttpApiRequest;
import com.dalromex.dbtel.network.ResponseStatus;

class BalanceRequest extends ApiRequest
{
	
	final ApiBalanceSource owner;
	
	BalanceRequest(ApiBalanceSource owner)
	{
		this.owner = owner;
	}
	
	@Override
	public HttpApiRequest getRequest()
	{
		return ApiCommand.Balance;
	}

	@Override
	public void handleResponse(ApiResponse response)
	{
		if (ResponseStatus.OK.equals(response.getStatus()))
		{
			for (String balanceStr : response.getData())
			{
				// Only display text comes back, so the numeric value is -1 and the currency is
				// empty; each string triggers its own notification.
				BalanceInfo balance = new BalanceInfo(balanceStr, -1D, "");
				
				this.owner.notifyListeners(balance);
			}
		}
	}

}

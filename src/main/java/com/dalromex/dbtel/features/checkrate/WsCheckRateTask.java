/*
 * Runs one CheckRate API call for WsRateChecker with the number as its only parameter. When the
 * status is OK, it hands the raw response data array to the checker.
 */
package com.dalromex.dbtel.features.checkrate;

import com.dalromex.dbtel.network.ApiCommand;
import com.dalromex.dbtel.network.ApiRequest;
import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.HttpApiRequest;
import com.dalromex.dbtel.network.ResponseStatus;

class WsCheckRateTask extends ApiRequest {
	final WsRateChecker checker;
	final String number;

	WsCheckRateTask(final WsRateChecker aChecker, final String aNumber) {
		checker = aChecker;
		number = aNumber;
	}

	@Override
	public HttpApiRequest getRequest() {
		HttpApiRequest apiRequest = ApiCommand.CheckRate;
		// The parameters are set on the command object just before it is returned for this
		// request.
		apiRequest.setParams(new String[] { number });
		return apiRequest;
	}

	@Override
	public void handleResponse(ApiResponse response) {
		if (ResponseStatus.OK.equals(response.getStatus())) {
			checker.notifyListeners(response.getData());
		}
	}

}

package com.dalromex.dbtel.settings;

import com.dalromex.dbtel.network.ApiCredentials;
import com.dalromex.dbtel.network.HttpClientHelper;

/**
 * 
 * Adds the HTTP basic authentication header to the pin request
 * of PinDownloadTask.
 *
 */
class PinAuthTask extends HttpClientHelper {

	final PinDownloadTask owner;
	PinAuthTask(PinDownloadTask o) {
		super();
		owner = o;
	}

	@Override
	protected void prepareRequest() {
		//adding http authentication header here
		String fullcredentials = ApiCredentials.getCredentials();
		// Credentials are Base64-encoded with the platform default charset, so non-ASCII
		// characters depend on the device.
		request.setHeader("Authorization", "Basic "+android.util.Base64.encodeToString(fullcredentials.getBytes(), android.util.Base64.NO_WRAP));
	}
}

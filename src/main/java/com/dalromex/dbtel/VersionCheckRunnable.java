package com.dalromex.dbtel;

import com.jalvatra.util.Logger;

import org.json.JSONObject;

/**
 * Runs the hello check: compares this app's version with the minimum and current versions in the
 * reply, or registers directly when no usable reply comes. Only an app below the minimum version
 * stays unregistered.
 */
class VersionCheckRunnable implements Runnable {
		final DialerTabsActivity activity;

		VersionCheckRunnable(final DialerTabsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			String response = activity.fetchHelloMessage();
			String currentVersion = VippieApplication.getVersionName();
			Logger.debug("DialerTabsActivity: response from Hello: " + response
					+ " version is: " + currentVersion);

			if (response != null) {
				// A reply of three characters or fewer is taken as no version data, so
				// registration goes ahead without any check.
				if (response.length() > 3) {
					try {
						JSONObject json = new JSONObject(response);
						String minVersion = json.getString("mv");
						String currentVersionFromResponse = json
								.getString("cv");
						String releaseNotes = json.getString("rn");

						final String[] currentVersionParts = currentVersion
								.split("\\.");
						// Versions are compared part by part; for example "2.10.1" splits into
						// "2", "10" and "1".
						final String[] minVersionParts = minVersion.split("\\.");
						final String[] currentVersionPartsFromResponse = currentVersionFromResponse
								.split("\\.");

						// message 0: below the minimum version, message 1: below the current version;
						// the exiting flag is set before either message is sent
						if (activity.isVersionOlder(currentVersionParts,
								minVersionParts)) {
							VippieApplication.setExiting(true);
							activity.handler.sendMessage(activity.handler
									.obtainMessage(0, releaseNotes));

						} else if (activity.isVersionOlder(currentVersionParts,
								currentVersionPartsFromResponse)) {
							VippieApplication.setExiting(true);
							activity.handler.sendMessage(activity.handler
									.obtainMessage(1, releaseNotes));
						}
						// Only a required update keeps the app off SIP: after an optional one
						// ("later") the app is used as before.
						if (!activity.isVersionOlder(currentVersionParts, minVersionParts)) {
							VippieApplication.registerAndConnect();
						}
					} catch (Exception e) {
						Logger.warn(
								"DialerActivity problem parsing version response, conditionaly register",
								e);
						VippieApplication.setExiting(true);
						VippieApplication.registerAndConnect();
					}
				} else {
					VippieApplication.registerAndConnect();
				}
			} else {
				Logger.error("DialerTabsActivity: can't do hello check repsonse is "
						+ response);
				VippieApplication.registerAndConnect();
			}
		}
	}

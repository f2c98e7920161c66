/*
 * Maps a platform key to a numeric code: "and" 0, "ios" 1, "bb" 2, "sym" 3, "pc" 4.
 */
package com.dalromex.dbtel.push;

public class PushPlatforms extends PushNotificationHelper {

	/**
	 * Platforms types
	 */
	private static final String ANDROID_TYPE = "and";
	private static final String IOS_TYPE = "ios";
	private static final String BLACKBERRY_TYPE = "bb";
	private static final String SYMBIAN_TYPE = "sym";
	private static final String PC_TYPE = "pc";

	public static int getPlatformType(String key) {
		// Starting at 4 means an unknown or null key reports the same code as "pc".
		int platformType = 4;

		if (ANDROID_TYPE.equals(key)) {
			platformType = 0;

		}

		else if (IOS_TYPE.equals(key)) {
			platformType = 1;
		}

		else if (BLACKBERRY_TYPE.equals(key)) {
			platformType = 2;

		}

		else if (SYMBIAN_TYPE.equals(key)) {
			platformType = 3;

		}

		else if (PC_TYPE.equals(key)) {
			platformType = 4;
		}

		return platformType;
	}
}

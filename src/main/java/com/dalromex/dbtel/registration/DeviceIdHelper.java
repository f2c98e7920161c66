/*
 * Derives a per-device identifier for registration. resolveDeviceId prefers ANDROID_ID and falls
 * back to getDeviceId3. getDeviceId3 tries the telephony device ID, then build values, and finally
 * a random value kept in shared preferences. getFormattedDeviceId hashes the chosen value together
 * with the configured host, so the same device yields a different ID for each host, and lays the
 * hash out in dash-separated groups.
 */
package com.dalromex.dbtel.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceIdHelper {

	private static String computeDeviceId(){
		return StringUtils.md5Hex(resolveDeviceId(VippieApplication.getAppContext()) + VippieApplication.getSettings().getHost());
	}

	/**
	 * For a 32-character hash, dashes inserted at 8, 13, 18 and 23 (each index counts the dashes
	 * already added) give 8-4-4-4-12 groups, 36 characters in all.
	 */
	public static String getFormattedDeviceId(){
		StringBuilder deviceId = new StringBuilder(computeDeviceId());
		deviceId.insert(8, '-');
		deviceId.insert(13, '-');
		deviceId.insert(18, '-');
		deviceId.insert(23, '-');

		return deviceId.toString();
	}

	private static String resolveDeviceId(final Context context) {
		String result = getAndroidId(context);

		if(isInvalidId(result)){
			result = getDeviceId3(context);
		}

		return result;
	}

	private static String getAndroidId(final Context context) {
		return  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * A non-null telephony ID is returned without the isInvalidId check. The fallback chain runs
	 * only when it is null, and each step is tried only while the previous value is invalid.
	 */
	public static String getDeviceId3(final Context context) {
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		if (deviceId == null) {
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				deviceId = android.os.Build.SERIAL;
			}

			if (isInvalidId(deviceId)) {
				deviceId = Build.ID;
			}

			if (isInvalidId(deviceId)) {
				deviceId = getAndroidId(context);
			}

			if (isInvalidId(deviceId)) {
				deviceId = getOrCreateRandomId(context);
			}
		}

		return deviceId;
	}

	private static String getOrCreateRandomId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref.udid.random", 0);

		// The empty default marks the first call. The generated value is committed so later calls
		// reuse it. toString(16) drops leading zeros, so it can be shorter than 16 digits.
		String randomUdid = pref.getString("random_udid", "");

		if (StringUtils.isEmpty(randomUdid)) {
			SharedPreferences.Editor editor = pref.edit();

			SecureRandom random = new SecureRandom();
			randomUdid = new BigInteger(64, random).toString(16);

			editor.putString("random_udid", randomUdid);
			editor.commit();

			Logger.info("DeviceId : random udid " + randomUdid);
		}
		return randomUdid;
	}

	private static boolean isInvalidId(final String deviceId) {
		return deviceId == null || deviceId.equals("9774d56d682e549c") || deviceId.length() < 15;
	}

}

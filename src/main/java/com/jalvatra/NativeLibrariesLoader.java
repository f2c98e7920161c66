/*
 * Loads the app's native libraries, using the armeabi-v7a build when the SDK level is at least 9
 * and the CPU reports NEON, and armeabi otherwise. Two libraries load by name, while the WebRTC
 * and PJSIP libraries are copied out of the installed APK's lib folder into the data directory and
 * loaded from there. If a v7a copy fails, an exception is thrown and loadLibraries retries the
 * whole set with armeabi.
 */
package com.jalvatra;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.util.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibrariesLoader 
{
	private static final java.lang.String ARM_5TE_ABI = "armeabi";
	private static final java.lang.String ARM_v7_ABI = "armeabi-v7a";
	
	private static final String STL_LIB_NAME = "stlport_shared";
	private static final String WEBRTC_LIB_NAME = "libwebrtc_shared.so";
	private static final String PJSIP_LIB_NAME = "libpjsip.so";
	
	/**
	 * Set by loadLibraries and null until then; loadSharedLibrary takes its context from
	 * VippieApplication instead.
	 */
	static Context sContext;
	
	public static void loadLibraries(Context context)
	{
		NativeLibrariesLoader.sContext = context;
		Logger.debug("NativeLibrariesLoader: loadLibraries()");
		
		if (DeviceInfo.getSdkVersion() >= 9 && DeviceInfo.getCpuInfo().hasNeon)
		{
			try {
				loadSharedLibraries(ARM_v7_ABI);
				Logger.debug("NativeLibrariesLoader: arm-v7a libraries loaded, NEON supported.");
			} catch (Exception e) {
				Logger.debug("NativeLibrariesLoader: arm-v7a library was unable to load. Forced loading arm-v5te libraries");
				// Reached when loadSharedLibrary rethrows its failure as a RuntimeException for
				// the v7a ABI.
				loadSharedLibraries(ARM_5TE_ABI);
			}
		}
		else {
			loadSharedLibraries(ARM_5TE_ABI);
			Logger.debug("NativeLibrariesLoader: API level < 9 or NEON not supported! arm-v5te libraries loaded");
		}
	}
	
	static void loadSharedLibraries(String native_abi) {
		// These by-name loads run before the copied libraries and ignore the ABI argument.
		System.loadLibrary(STL_LIB_NAME);
		System.loadLibrary("jni_helpers");
		loadSharedLibrary(WEBRTC_LIB_NAME, native_abi);
		loadSharedLibrary(PJSIP_LIB_NAME, native_abi);
	}
	
	public static Object getApplicationContext() {
		return sContext;
	}
	
	/**
	 * Copies lib/<abi>/<name> out of the installed APK into the app data directory, then loads it
	 * by absolute path. Failures are logged; for armeabi-v7a they are also rethrown so the armeabi
	 * fallback in loadLibraries runs.
	 */
	public static void loadSharedLibrary(String lib_name, String native_abi) {
		
		try {
			//copy extract libs from app zip 
			Context context = VippieApplication.getAppContext();
			
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			String data_dir = packageInfo.applicationInfo.dataDir;
			
			String path_to_copy = data_dir + "/" + lib_name;
			
			ZipFile zip;
			
			try {
				// If the APK cannot be opened, the method logs and returns without throwing, even
				// for v7a, so no armeabi retry follows.
				zip = new ZipFile(packageInfo.applicationInfo.sourceDir);
			} catch (Exception e) {
				Logger.logException(e);
				return;
			}
			
			// For example, armeabi-v7a with libpjsip.so gives entry lib/armeabi-v7a/libpjsip.so,
			// which is copied to dataDir/libpjsip.so.
			String entry_name = "lib/" + native_abi + "/" + lib_name;
			
			ZipEntry entry = zip.getEntry(entry_name);
			
			InputStream input = zip.getInputStream(entry);
			
			OutputStream output = new FileOutputStream(path_to_copy);
			
			int size;
			byte [] buffer = new byte[8092];
			
			// Copies in 8092-byte chunks until read returns zero or -1.
			while((size = input.read(buffer)) > 0)
				output.write(buffer, 0, size);
			
			output.flush();
			output.close();
			input.close();
			zip.close();
			
			//load libs
			System.load(path_to_copy);
		} catch (Exception e) {
			Logger.logException(e);
			if (ARM_v7_ABI.equals(native_abi))
				throw new RuntimeException(e);
		}
		
	}
	
}
